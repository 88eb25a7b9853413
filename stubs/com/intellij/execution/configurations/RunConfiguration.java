// Stand-in for the host platform: a run configuration: a named, editable, persisted run profile made by a factory.
package com.intellij.execution.configurations;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import org.jdom.Element;

public interface RunConfiguration extends RunProfile, Cloneable {
  DataKey<RunConfiguration> DATA_KEY = DataKey.create("runtimeConfiguration");

  ConfigurationFactory getFactory();

  default ConfigurationType getType() {
    ConfigurationFactory factory = getFactory();
    // A configuration with no factory gets a null type here, where the platform returns its
    // placeholder unknown configuration type instead of null.
    return factory == null ? null : factory.getType();
  }

  Project getProject();

  void setName(String name);

  SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

  default void checkConfiguration() throws RuntimeConfigurationException {
  }

  default void readExternal(Element element) {
  }

  default void writeExternal(Element element) {
  }

  RunConfiguration clone();
}
