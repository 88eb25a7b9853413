// Stand-in for the host platform: a tab of a tool window: its component and name.
package com.intellij.ui.content;

import javax.swing.JComponent;

public interface Content {
  JComponent getComponent();

  String getDisplayName();

  /** Whether the user may close the tab; tabs are not shown here. */
  default void setCloseable(boolean closeable) {
  }

  /** The toolbar actions of the tab; tabs are not shown here. */
  default void setActions(com.intellij.openapi.actionSystem.ActionGroup actions, String place, JComponent contextComponent) {
  }
}
