// Stand-in for the host platform: a check box.
package com.intellij.ui.components;

import javax.swing.JCheckBox;

public class JBCheckBox extends JCheckBox implements com.intellij.ui.PanelWithAnchor {
  public JBCheckBox() {
  }

  public JBCheckBox(String text) {
    super(text);
  }

  public JBCheckBox(String text, boolean selected) {
    super(text, selected);
  }

  private javax.swing.JComponent myAnchor;

  /** The component the box lines up with; the box itself when none is set. */
  @Override
  public javax.swing.JComponent getAnchor() {
    return myAnchor != null ? myAnchor : this;
  }

  @Override
  public void setAnchor(javax.swing.JComponent anchor) {
    myAnchor = anchor;
  }
}
