// Stand-in for the host platform: JBRadioButton (a radio button).
package com.intellij.ui.components;

import javax.swing.JRadioButton;

public class JBRadioButton extends JRadioButton {
  public JBRadioButton() {
  }
}
