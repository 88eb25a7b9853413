// Stand-in for the host platform: loads icons. Activation only records that icons may be loaded; the platform's
// own icons are blank.
package com.intellij.ui;

public final class IconManager {
  private static volatile boolean active;

  private IconManager() {
  }

  public static void activate(Object pluginIconRegistry) {
    active = true;
  }

  private static final IconManager INSTANCE = new IconManager();

  public static IconManager getInstance() {
    return INSTANCE;
  }

  /** The platform's icons are not here: each is a blank 16x16 icon. */
  public javax.swing.Icon getPlatformIcon(PlatformIcons id) {
    return new javax.swing.ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
  }
}
