// Stand-in for the host platform: makes run configurations of one type: a template per project, and copies of it.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);

  public RunConfiguration createConfiguration(String name, RunConfiguration template) {
    RunConfiguration configuration = template.clone();
    configuration.setName(name);
    return configuration;
  }

  public String getId() {
    return getName();
  }

  public String getName() {
    return myType.getDisplayName();
  }

  public ConfigurationType getType() {
    return myType;
  }

  public Icon getIcon() {
    return myType.getIcon();
  }

  public boolean isApplicable(Project project) {
    return true;
  }
}
