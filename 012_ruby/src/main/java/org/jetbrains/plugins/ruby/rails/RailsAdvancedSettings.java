/*
 * Holds the advanced-setting key that turns Rails generator loading on.
 */
package org.jetbrains.plugins.ruby.rails;

public final class RailsAdvancedSettings {
  public static final String GENERATORS_LOADING_ENABLED_ID = "rails.generators.loading.enabled";

  private RailsAdvancedSettings() { }
}
