// Stand-in for the host platform: ModifiableModelsProvider (hands out editable module and library models; commits do nothing here: no
// roots model is kept beyond the module's content roots; the application's library table shows the global workspace model's libraries).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.platform.eel.provider.LocalEelMachine;
import com.intellij.platform.workspace.jps.entities.LibraryEntity;
import com.intellij.platform.workspace.jps.entities.LibraryTableId;
import com.intellij.workspaceModel.ide.impl.GlobalWorkspaceModel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

public class ModifiableModelsProvider {
  private static final ModifiableModelsProvider INSTANCE = new ModifiableModelsProvider();

  public static ModifiableModelsProvider getInstance() {
    return INSTANCE;
  }

  public ModifiableRootModel getModuleModifiableModel(Module module) {
    return new ModifiableRootModel() {
      @Override
      public Module getModule() {
        return module;
      }

      @Override
      public void commit() {
      }

      @Override
      public void dispose() {
      }
    };
  }

  public void commitModuleModifiableModel(ModifiableRootModel model) {
    model.commit();
  }

  public void disposeModuleModifiableModel(ModifiableRootModel model) {
    model.dispose();
  }

  /** The application's libraries: those of the application table in this machine's global workspace model. */
  public LibraryTable.ModifiableModel getLibraryTableModifiableModel() {
    return new LibraryTable.ModifiableModel() {
      @Override
      public void commit() {
      }

      @Override
      public Library getLibraryByName(String name) {
        Iterator<LibraryEntity> entities = GlobalWorkspaceModel.getInstance(LocalEelMachine.INSTANCE).getCurrentSnapshot().entities(LibraryEntity.class).iterator();
        while (entities.hasNext()) {
          LibraryEntity entity = entities.next();
          if (entity.getName().equals(name) && entity.getTableId().equals(new LibraryTableId.GlobalLibraryTableId("application"))) return library(entity);
        }
        return null;
      }
    };
  }

  /** A library of the workspace model, as its roots are when asked; it is changed through the model only. */
  private static Library library(LibraryEntity entity) {
    return new Library() {
      @Override
      public String getName() {
        return entity.getName();
      }

      @Override
      public String[] getUrls(OrderRootType rootType) {
        return entity.getRoots().stream().filter(root -> root.getType().getName().equals(rootType.name())).map(root -> root.getUrl().getUrl())
          .toArray(String[]::new);
      }

      @Override
      public VirtualFile[] getFiles(OrderRootType rootType) {
        return Arrays.stream(getUrls(rootType)).map(url -> VirtualFileManager.getInstance().findFileByUrl(url)).filter(Objects::nonNull)
          .toArray(VirtualFile[]::new);
      }

      @Override
      public ModifiableModel getModifiableModel() {
        // The platform hands out an editable library model here; this stub throws, so a library
        // changes only through the workspace model.
        throw new UnsupportedOperationException("Libraries of the workspace model change through the model");
      }

      @Override
      public String toString() {
        return entity.getName();
      }
    };
  }

  public LibraryTable.ModifiableModel getGlobalLibraryTableModifiableModel(Project project) {
    return () -> { };
  }

  public void disposeLibraryTableModifiableModel(LibraryTable.ModifiableModel model) {
  }
}
