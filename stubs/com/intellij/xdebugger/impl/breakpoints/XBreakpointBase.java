// Stand-in for the host platform: the platform's breakpoint: its kind, properties, state and project.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

public abstract class XBreakpointBase<Self extends XBreakpoint<P>, P extends XBreakpointProperties, S> implements XBreakpoint<P> {
  private final Project myProject;
  private final P myProperties;
  private boolean myEnabled = true;

  protected XBreakpointBase(Project project, P properties) {
    myProject = project;
    myProperties = properties;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public P getProperties() {
    return myProperties;
  }

  @Override
  public boolean isEnabled() {
    return myEnabled;
  }

  /**
   * This only stores the flag, while the platform's breakpoint also saves it in its state and
   * notifies listeners.
   */
  @Override
  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }
}
