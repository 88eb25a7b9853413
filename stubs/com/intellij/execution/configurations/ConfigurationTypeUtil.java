// Stand-in for the host platform: finds a registered configuration type by its class.
package com.intellij.execution.configurations;

public final class ConfigurationTypeUtil {
  private ConfigurationTypeUtil() {
  }

  public static <T extends ConfigurationType> T findConfigurationType(Class<T> configurationTypeClass) {
    for (ConfigurationType type : ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList()) {
      if (configurationTypeClass.isInstance(type)) return configurationTypeClass.cast(type);
    }
    throw new AssertionError("Configuration type not registered: " + configurationTypeClass.getName());
  }

  public static ConfigurationType findConfigurationType(String id) {
    for (ConfigurationType type : ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList()) {
      if (type.getId().equals(id)) return type;
    }
    return null;
  }
}
