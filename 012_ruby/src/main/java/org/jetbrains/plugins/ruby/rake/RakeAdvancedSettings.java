/*
 * Holds the identifier string of the Rake tasks-loading advanced setting; the private constructor
 * prevents instances.
 */
package org.jetbrains.plugins.ruby.rake;

public final class RakeAdvancedSettings {
  public static final String TASKS_LOADING_ENABLED_ID = "rake.tasks.loading.enabled";

  private RakeAdvancedSettings() {
  }
}
