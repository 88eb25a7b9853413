// Stand-in for the host platform: a button that looks like a link.
package com.intellij.ui.components;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ActionLink extends JButton {
  public ActionLink(String text) {
    super(text);
    setBorderPainted(false);
    setContentAreaFilled(false);
  }

  public ActionLink(String text, ActionListener listener) {
    this(text);
    addActionListener(listener);
  }
}
