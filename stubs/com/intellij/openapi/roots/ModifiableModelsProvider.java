// Stand-in for the host platform: ModifiableModelsProvider (hands out editable module and library models; commits do nothing here: no
// roots model is kept beyond the module's content roots).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.LibraryTable;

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

  public LibraryTable.ModifiableModel getLibraryTableModifiableModel() {
    return () -> { };
  }

  public LibraryTable.ModifiableModel getGlobalLibraryTableModifiableModel(Project project) {
    return () -> { };
  }

  public void disposeLibraryTableModifiableModel(LibraryTable.ModifiableModel model) {
  }
}
