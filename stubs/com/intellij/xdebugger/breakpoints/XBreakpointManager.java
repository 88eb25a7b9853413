// Stand-in for the host platform: the breakpoints of a project.
package com.intellij.xdebugger.breakpoints;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XBreakpointManager {
  private final List<XBreakpoint<?>> breakpoints = new CopyOnWriteArrayList<>();

  public <T extends XBreakpointProperties> XBreakpoint<T> addBreakpoint(XBreakpointType<XBreakpoint<T>, T> type, T properties) {
    XBreakpoint<T> breakpoint = new XBreakpoint<>() {
      private boolean enabled = true;

      @Override
      public boolean isEnabled() {
        return enabled;
      }

      @Override
      public void setEnabled(boolean enabled) {
        this.enabled = enabled;
      }

      @Override
      public T getProperties() {
        return properties;
      }

      @Override
      public XBreakpointType<?, T> getType() {
        return type;
      }

      @Override
      public com.intellij.xdebugger.XSourcePosition getSourcePosition() {
        return null;
      }
    };
    breakpoints.add(breakpoint);
    return breakpoint;
  }

  public XBreakpoint<?>[] getAllBreakpoints() {
    return breakpoints.toArray(new XBreakpoint<?>[0]);
  }
}
