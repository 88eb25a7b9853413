// Stand-in for the host platform: a run configuration as the run manager keeps it.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
  RunConfiguration getConfiguration();

  default ConfigurationFactory getFactory() {
    return getConfiguration().getFactory();
  }

  default ConfigurationType getType() {
    return getConfiguration().getType();
  }

  default String getName() {
    return getConfiguration().getName();
  }

  default void setName(String name) {
    getConfiguration().setName(name);
  }

  default boolean isTemporary() {
    return false;
  }

  /**
   * Drops the flag unless overridden; the platform's settings keep it.
   */
  default void setTemporary(boolean temporary) {
  }
}
