// Stand-in for the host platform: tells an activatable when a component comes on and goes off screen.
package com.intellij.util.ui.update;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

public class UiNotifyConnector implements HierarchyListener {
  private final Component component;
  private final Activatable target;

  protected UiNotifyConnector(Component component, Activatable target) {
    this.component = component;
    this.target = target;
  }

  public static UiNotifyConnector installOn(Component component, Activatable target) {
    UiNotifyConnector connector = new UiNotifyConnector(component, target);
    component.addHierarchyListener(connector);
    if (component.isShowing()) connector.showNotify();
    return connector;
  }

  @Override
  public void hierarchyChanged(HierarchyEvent e) {
    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) return;
    if (component.isShowing()) showNotify();
    else hideNotify();
  }

  protected void showNotify() {
    target.showNotify();
  }

  protected void hideNotify() {
    target.hideNotify();
  }

  protected final void uninstall() {
    component.removeHierarchyListener(this);
  }

  /** Tells the activatable only the first time the component is shown, then stops listening. */
  public static final class Once extends UiNotifyConnector {
    private Once(Component component, Activatable target) {
      super(component, target);
    }

    public static UiNotifyConnector installOn(Component component, Activatable target) {
      Once connector = new Once(component, target);
      component.addHierarchyListener(connector);
      if (component.isShowing()) connector.showNotify();
      return connector;
    }

    @Override
    protected void showNotify() {
      uninstall();
      super.showNotify();
    }

    @Override
    protected void hideNotify() {
    }
  }
}
