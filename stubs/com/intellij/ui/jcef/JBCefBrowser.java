// Stand-in for the host platform: an embedded browser; its panel is the component it is shown in.
package com.intellij.ui.jcef;

import javax.swing.JPanel;

public class JBCefBrowser {
  private final MyPanel component = new MyPanel();

  public MyPanel getComponent() {
    return component;
  }

  public static class MyPanel extends JPanel {
  }
}
