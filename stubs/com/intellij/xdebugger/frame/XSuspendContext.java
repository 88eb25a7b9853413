// Stand-in for the host platform: where a debug session is suspended: its execution stacks.
package com.intellij.xdebugger.frame;

public abstract class XSuspendContext {
  public XExecutionStack getActiveExecutionStack() {
    return null;
  }

  /**
   * This stub wraps the active stack, while the platform returns an empty array by default.
   */
  public XExecutionStack[] getExecutionStacks() {
    XExecutionStack active = getActiveExecutionStack();
    return active == null ? XExecutionStack.EMPTY_ARRAY : new XExecutionStack[]{active};
  }
}
