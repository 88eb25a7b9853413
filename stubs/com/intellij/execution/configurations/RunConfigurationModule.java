// Stand-in for the host platform: the module a run configuration runs in, kept by name.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

public class RunConfigurationModule {
  private final Project myProject;
  private String myModuleName;

  public RunConfigurationModule(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public Module getModule() {
    return myModuleName == null ? null : ModuleManager.getInstance(myProject).findModuleByName(myModuleName);
  }

  public void setModule(Module module) {
    myModuleName = module == null ? null : module.getName();
  }

  public String getModuleName() {
    return myModuleName;
  }

  public void setModuleName(String moduleName) {
    myModuleName = moduleName;
  }
}
