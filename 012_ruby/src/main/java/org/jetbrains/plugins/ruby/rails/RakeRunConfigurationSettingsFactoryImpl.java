/*
 * Default factory that passes the module, full task name and environment to the Rake run
 * configuration type's factory.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.module.Module;
import com.intellij.util.ArrayUtilRt;

import java.util.Map;

import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfigurationType;

public final class RakeRunConfigurationSettingsFactoryImpl implements RakeRunConfigurationSettingsFactory {

  @Override
  public RunnerAndConfigurationSettings createRakeRunConfigurationSettings(Module module, String fullTaskName, Map<String, String> myEnvs) {
    RakeRunConfigurationType rakeConfigurationType = RakeRunConfigurationType.getInstance();
    // An empty argument array is passed, so no extra arguments are given.
    return rakeConfigurationType.getRakeFactory()
      .createConfigurationSettings(module, fullTaskName, ArrayUtilRt.EMPTY_STRING_ARRAY, myEnvs);
  }
}
