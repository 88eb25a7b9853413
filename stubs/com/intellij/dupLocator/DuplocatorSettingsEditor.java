// Stand-in for the host platform: a language's panel in the duplicates-search settings.
package com.intellij.dupLocator;

import javax.swing.JComponent;

public interface DuplocatorSettingsEditor {
  JComponent getComponent();
}
