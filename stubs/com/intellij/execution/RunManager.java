// Stand-in for the host platform: the project's run configurations, the selected one and the temporary ones.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Service(Service.Level.PROJECT)
public final class RunManager {
  private final Project myProject;
  /**
   * Kept in memory only; the platform saves run configurations with the project's workspace.
   */
  private final List<RunnerAndConfigurationSettings> mySettings = new CopyOnWriteArrayList<>();
  private volatile RunnerAndConfigurationSettings mySelected;

  public RunManager(Project project) {
    myProject = project;
  }

  public static RunManager getInstance(Project project) {
    return project.getService(RunManager.class);
  }

  public RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationFactory factory) {
    RunConfiguration configuration = factory.createConfiguration(name, factory.createTemplateConfiguration(myProject));
    return new Settings(configuration);
  }

  public void addConfiguration(RunnerAndConfigurationSettings settings) {
    // Duplicates are found by equals, and Settings keeps Object's identity; the platform instead
    // replaces a stored configuration of the same type and name.
    if (!mySettings.contains(settings)) mySettings.add(settings);
  }

  public void setTemporaryConfiguration(RunnerAndConfigurationSettings settings) {
    settings.setTemporary(true);
    addConfiguration(settings);
  }

  public RunnerAndConfigurationSettings getSelectedConfiguration() {
    return mySelected;
  }

  public void setSelectedConfiguration(RunnerAndConfigurationSettings settings) {
    mySelected = settings;
  }

  public List<RunnerAndConfigurationSettings> getConfigurationSettingsList(ConfigurationType type) {
    List<RunnerAndConfigurationSettings> result = new ArrayList<>();
    for (RunnerAndConfigurationSettings settings : mySettings) {
      if (type.equals(settings.getType())) result.add(settings);
    }
    return result;
  }

  public List<RunConfiguration> getConfigurationsList(ConfigurationType type) {
    List<RunConfiguration> result = new ArrayList<>();
    for (RunnerAndConfigurationSettings settings : getConfigurationSettingsList(type)) result.add(settings.getConfiguration());
    return result;
  }

  private static final class Settings implements RunnerAndConfigurationSettings {
    private final RunConfiguration myConfiguration;
    private boolean myTemporary;

    Settings(RunConfiguration configuration) {
      myConfiguration = configuration;
    }

    @Override
    public RunConfiguration getConfiguration() {
      return myConfiguration;
    }

    @Override
    public boolean isTemporary() {
      return myTemporary;
    }

    @Override
    public void setTemporary(boolean temporary) {
      myTemporary = temporary;
    }
  }

  public List<RunnerAndConfigurationSettings> getAllSettings() {
    return new ArrayList<>(mySettings);
  }
}
