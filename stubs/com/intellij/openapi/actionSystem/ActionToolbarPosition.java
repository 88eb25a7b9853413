// Stand-in for the host platform: the side of a component its toolbar is on.
package com.intellij.openapi.actionSystem;

public enum ActionToolbarPosition {
  TOP, BOTTOM, LEFT, RIGHT
}
