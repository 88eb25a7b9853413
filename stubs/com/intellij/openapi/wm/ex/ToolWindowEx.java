// Stand-in for the host platform: a tool window with its decorator, decoration and the type it has inside.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.openapi.wm.impl.InternalDecorator;

import javax.swing.Icon;

public interface ToolWindowEx extends ToolWindow {
  InternalDecorator getDecorator();

  ToolWindowDecoration getDecoration();

  ToolWindowType getInternalType();

  /** What the tool window's header shows: its icon and the actions added to its gear menu. */
  record ToolWindowDecoration(Icon icon, ActionGroup additionalGearActions) {
  }
}
