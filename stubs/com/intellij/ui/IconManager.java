// Stand-in for the host platform: loads icons. Activation only records that icons may be loaded.
package com.intellij.ui;

public final class IconManager {
  private static volatile boolean active;

  private IconManager() {
  }

  public static void activate(Object pluginIconRegistry) {
    active = true;
  }
}
