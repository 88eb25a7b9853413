// Stand-in for the host platform: the panel around a tool window's content, with its header.
package com.intellij.openapi.wm.impl;

import java.awt.BorderLayout;
import javax.swing.JPanel;

public abstract class InternalDecorator extends JPanel {
  protected InternalDecorator() {
    super(new BorderLayout());
  }
}
