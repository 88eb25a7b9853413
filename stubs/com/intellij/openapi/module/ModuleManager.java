// Stand-in for the host platform: the modules of a project, each also a module entity of its name in the project's
// workspace model; the launcher's projects are opened as plain directories, so they start with none.
package com.intellij.openapi.module;

import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.platform.backend.workspace.WorkspaceModel;
import com.intellij.platform.workspace.jps.NonPersistentEntitySource;
import com.intellij.platform.workspace.jps.entities.ModuleEntity;
import com.intellij.platform.workspace.jps.entities.ModuleId;
import kotlin.Unit;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Service(Service.Level.PROJECT)
public class ModuleManager {
  private final List<Module> modules = new CopyOnWriteArrayList<>();
  private final Project project;

  public ModuleManager(Project project) {
    this.project = project;
  }

  public ModuleManager() {
    this(null);
  }

  /**
   * Adds a module of the project, named after its module file ("/p/app.iml" gives "app"), with the module services the descriptors
   * declare; adds its module entity to the project's workspace model, as the host does, and tells the project's module listeners.
   */
  public Module newModule(String filePath, String moduleTypeId) {
    String fileName = filePath.substring(filePath.replace('\\', '/').lastIndexOf('/') + 1);
    String name = fileName.endsWith(".iml") ? fileName.substring(0, fileName.length() - ".iml".length()) : fileName;
    Module module = new ModuleImpl(name, project, filePath, moduleTypeId);
    // in the list first: the workspace model's listeners find the module of the entity by its name
    modules.add(module);
    WorkspaceModel.getInstance(project).updateProjectModel("Add module " + name, storage -> {
      if (storage.resolve(new ModuleId(name)) == null) {
        storage.addEntity(ModuleEntity.Companion.invoke(name, NonPersistentEntitySource.INSTANCE, null));
      }
      return Unit.INSTANCE;
    });
    project.getMessageBus().syncPublisher(ModuleListener.TOPIC).modulesAdded(project, List.of(module));
    return module;
  }

  public static ModuleManager getInstance(Project project) {
    return project.getService(ModuleManager.class);
  }

  public Module[] getModules() {
    return modules.toArray(Module.EMPTY_ARRAY);
  }

  public Module findModuleByName(String name) {
    for (Module module : modules) {
      if (module.getName().equals(name)) return module;
    }
    return null;
  }

  /** Removes the module and its module entity from the project's workspace model. */
  public void disposeModule(Module module) {
    if (!modules.remove(module)) return;
    WorkspaceModel.getInstance(project).updateProjectModel("Remove module " + module.getName(), storage -> {
      ModuleEntity entity = storage.resolve(new ModuleId(module.getName()));
      if (entity != null) storage.removeEntity(entity);
      return Unit.INSTANCE;
    });
  }
}
