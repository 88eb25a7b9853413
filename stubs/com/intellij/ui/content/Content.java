// Stand-in for the host platform: a tab of a tool window: its component and name.
package com.intellij.ui.content;

import javax.swing.JComponent;

public interface Content {
  JComponent getComponent();

  String getDisplayName();
}
