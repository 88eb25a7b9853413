// Stand-in for the host platform: a breakpoint: its kind, properties, condition and log expression.
package com.intellij.xdebugger.breakpoints;

import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;

public interface XBreakpoint<P extends XBreakpointProperties> {
  P getProperties();

  XBreakpointType<?, P> getType();

  boolean isEnabled();

  void setEnabled(boolean enabled);

  XSourcePosition getSourcePosition();

  default XExpression getConditionExpression() {
    return null;
  }

  default XExpression getLogExpressionObject() {
    return null;
  }

  default boolean isLogMessage() {
    return false;
  }

  default boolean isTemporary() {
    return false;
  }
}
