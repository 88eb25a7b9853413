// Stand-in for the host platform: a toolbar of action buttons; a component finds the toolbar it lies in.
package com.intellij.openapi.actionSystem;

import java.awt.Component;
import java.awt.Dimension;
import javax.swing.JComponent;

public interface ActionToolbar {
  Dimension DEFAULT_MINIMUM_BUTTON_SIZE = new Dimension(22, 22);

  /** Updates the presentations of the toolbar's actions. */
  void updateActionsAsync();

  /** The toolbar's component, to be put where it is shown. */
  JComponent getComponent();

  /** The component the toolbar's actions act on: their data context is its. */
  void setTargetComponent(JComponent component);

  /** The actions the toolbar shows, in order. */
  java.util.List<AnAction> getActions();

  static ActionToolbar findToolbarBy(Component component) {
    Component parent = component;
    while (parent != null && !(parent instanceof ActionToolbar)) parent = parent.getParent();
    return (ActionToolbar)parent;
  }
}
