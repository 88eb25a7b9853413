// Stand-in for the host platform: where a settings page is listed among the others.
package com.intellij.psi.codeStyle;

public enum DisplayPriority {
  KEY_LANGUAGE_SETTINGS, LANGUAGE_SETTINGS
}
