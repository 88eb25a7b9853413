// Stand-in for the host platform: a breakpoint on a line of a file.
package com.intellij.xdebugger.breakpoints;

public interface XLineBreakpoint<P extends XBreakpointProperties> extends XBreakpoint<P> {
  int getLine();

  String getFileUrl();

  String getPresentableFilePath();

  @Override
  default boolean isTemporary() {
    return false;
  }
}
