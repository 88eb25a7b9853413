// Stand-in for the host platform: finds the component that should get the focus in a container.
package com.intellij.openapi.wm.ex;

import javax.swing.JComponent;
import java.awt.Component;

public final class IdeFocusTraversalPolicy {
  private IdeFocusTraversalPolicy() {
  }

  /** The first focusable component inside the given one (depth first), or the given one itself. */
  public static JComponent getPreferredFocusedComponent(JComponent component) {
    for (Component child : component.getComponents()) {
      if (child instanceof JComponent jChild) {
        if (jChild.isFocusable() && jChild.getComponentCount() == 0) return jChild;
        JComponent inner = getPreferredFocusedComponent(jChild);
        if (inner != jChild) return inner;
      }
    }
    return component;
  }
}
