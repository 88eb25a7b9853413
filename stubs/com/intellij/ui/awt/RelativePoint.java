// Stand-in for the host platform: a point on a component, here the point of a mouse event.
package com.intellij.ui.awt;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class RelativePoint {
  private final Component myComponent;
  private final Point myPoint;

  public RelativePoint(MouseEvent event) {
    this(event.getComponent(), event.getPoint());
  }

  public RelativePoint(Component component, Point point) {
    myComponent = component;
    myPoint = point;
  }

  /** The top right corner of the component. */
  public static RelativePoint getNorthEastOf(javax.swing.JComponent component) {
    return new RelativePoint(component, new Point(component.getWidth(), 0));
  }

  public Component getComponent() {
    return myComponent;
  }

  public Point getPoint() {
    return myPoint;
  }

  /** The component and point it was made with (no conversion is made here, so the same as the others). */
  public Component getOriginalComponent() {
    return myComponent;
  }

  public Point getOriginalPoint() {
    return myPoint;
  }
}
