// Stand-in for the host platform: the modules of a project; the launcher's projects are opened as plain
// directories, so they start with none.
package com.intellij.openapi.module;

import com.intellij.openapi.module.impl.ModuleImpl;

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
   * declare, and tells the project's module listeners.
   */
  public Module newModule(String filePath, String moduleTypeId) {
    String fileName = filePath.substring(filePath.replace('\\', '/').lastIndexOf('/') + 1);
    String name = fileName.endsWith(".iml") ? fileName.substring(0, fileName.length() - ".iml".length()) : fileName;
    Module module = new ModuleImpl(name, project, filePath, moduleTypeId);
    modules.add(module);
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

  public void disposeModule(Module module) {
    modules.remove(module);
  }
}
