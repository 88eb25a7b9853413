// Stand-in for the host platform: makes a settings page when one is wanted (canCreateConfigurable says whether).
package com.intellij.openapi.options;

public abstract class ConfigurableProvider {
  public abstract Configurable createConfigurable();

  public boolean canCreateConfigurable() {
    return true;
  }
}
