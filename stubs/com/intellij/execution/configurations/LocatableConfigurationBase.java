// Stand-in for the host platform: a run configuration made from a place in the code, whose name may be generated.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class LocatableConfigurationBase<T> extends RunConfigurationBase<T> {
  protected LocatableConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    super(project, factory, name);
  }

  public void setGeneratedName(String name) {
    setName(name);
  }
}
