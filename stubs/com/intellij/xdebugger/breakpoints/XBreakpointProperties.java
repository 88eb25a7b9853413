// Stand-in for the host platform: what a breakpoint kind keeps with each breakpoint, saved as its state.
package com.intellij.xdebugger.breakpoints;

public abstract class XBreakpointProperties<T> {
  public abstract T getState();

  public abstract void loadState(T state);
}
