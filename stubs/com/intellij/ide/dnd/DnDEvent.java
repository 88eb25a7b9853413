// Stand-in for the host platform: a drag over or a drop on a component: what is dragged, the action and the point.
package com.intellij.ide.dnd;

import java.awt.Point;

public class DnDEvent {
  private final Object attachedObject;
  private final DnDAction action;
  private final Point point;
  private boolean possible;

  public DnDEvent(Object attachedObject, DnDAction action, Point point) {
    this.attachedObject = attachedObject;
    this.action = action;
    this.point = point;
  }

  public Object getAttachedObject() {
    return attachedObject;
  }

  public DnDAction getAction() {
    return action;
  }

  public Point getPoint() {
    return point;
  }

  public void setDropPossible(boolean possible) {
    this.possible = possible;
  }

  public boolean isDropPossible() {
    return possible;
  }
}
