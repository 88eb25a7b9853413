// Stand-in for the host platform: tabs holding components.
package com.intellij.ui;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public class TabbedPaneWrapper {
  private final JTabbedPane tabbedPane = new JTabbedPane();

  /**
   * The parent is ignored in this stub, unlike the platform's wrapper, which ties the tabs'
   * lifetime to that parent.
   */
  public TabbedPaneWrapper(Disposable parent) {
  }

  public void addTab(String title, JComponent component) {
    tabbedPane.addTab(title, component);
  }

  public int getSelectedIndex() {
    return tabbedPane.getSelectedIndex();
  }

  public void addChangeListener(ChangeListener listener) {
    tabbedPane.addChangeListener(listener);
  }

  public JComponent getComponent() {
    return tabbedPane;
  }
}
