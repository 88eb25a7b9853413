// Stand-in for the host platform: gives the background image of the IDE's dialogs (light and dark).
package com.intellij.openapi.wm.impl;

import java.net.URL;

public abstract class DialogBackgroundImageProviderBase {
  public abstract URL getImageUrl(boolean isDark);
}
