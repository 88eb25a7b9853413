// Stand-in for the host platform: Swing helpers.
package com.intellij.ui;

import com.intellij.openapi.ui.Splitter;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

public final class GuiUtils {
  private GuiUtils() {
  }

  /** Puts a splitter with the split pane's two sides in its place in the parent. */
  public static void replaceJSplitPaneWithIDEASplitter(JSplitPane splitPane) {
    Container parent = splitPane.getParent();
    int index = parent.getComponentZOrder(splitPane);
    Splitter splitter = new Splitter(splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT, (float)splitPane.getResizeWeight());
    JComponent first = (JComponent)splitPane.getLeftComponent();
    JComponent second = (JComponent)splitPane.getRightComponent();
    parent.remove(splitPane);
    if (first != null) splitter.setFirstComponent(first);
    if (second != null) splitter.setSecondComponent(second);
    parent.add(splitter, index);
  }
}
