// Stand-in for the host platform: the breakpoints of a project.
package com.intellij.xdebugger.breakpoints;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XBreakpointManager {
  private final List<XBreakpoint<?>> breakpoints = new CopyOnWriteArrayList<>();

  public <T extends XBreakpointProperties> XBreakpoint<T> addBreakpoint(XBreakpointType<XBreakpoint<T>, T> type, T properties) {
    XBreakpoint<T> breakpoint = new XBreakpoint<>() {
      @Override
      public T getProperties() {
        return properties;
      }

      @Override
      public XBreakpointType<?, T> getType() {
        return type;
      }
    };
    breakpoints.add(breakpoint);
    return breakpoint;
  }

  public XBreakpoint<?>[] getAllBreakpoints() {
    return breakpoints.toArray(new XBreakpoint<?>[0]);
  }
}
