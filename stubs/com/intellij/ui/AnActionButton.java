// Stand-in for the host platform: an action shown as a button of a toolbar decorator.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class AnActionButton extends AnAction {
  private javax.swing.JComponent myContextComponent;

  /** The component the button is shown as. */
  public javax.swing.JComponent getContextComponent() {
    return myContextComponent;
  }

  public void setContextComponent(javax.swing.JComponent component) {
    myContextComponent = component;
  }

  /** Where a popup of the button should appear: no preferred place here, so callers place it themselves. */
  public com.intellij.ui.awt.RelativePoint getPreferredPopupPoint() {
    return null;
  }
}
