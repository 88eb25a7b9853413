/*
 * Extension point for creating a Rake run configuration for a module's task, with implementations
 * found through EP_NAME.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

import java.util.Map;

public interface RakeRunConfigurationSettingsFactory {
  ExtensionPointName<RakeRunConfigurationSettingsFactory> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rake.runConfigurationSettingsFactory");

  /**
   * myEnvs holds the environment variables for the run.
   */
  RunnerAndConfigurationSettings createRakeRunConfigurationSettings(Module module, String fullTaskName, Map<String, String> myEnvs);
}
