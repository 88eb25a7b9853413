// Stand-in for the host platform: groups breakpoints in the breakpoints dialog.
package com.intellij.xdebugger.breakpoints.ui;

public abstract class XBreakpointGroupingRule<B, G> {
  private final String myId;
  private final String myPresentableName;

  protected XBreakpointGroupingRule(String id, String presentableName) {
    myId = id;
    myPresentableName = presentableName;
  }

  public String getId() {
    return myId;
  }

  public String getPresentableName() {
    return myPresentableName;
  }

  public abstract G getGroup(B breakpoint);
}
