// Stand-in for the host platform: a kind of breakpoint, registered as an xdebugger.breakpointType extension.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class XBreakpointType<B extends XBreakpoint<P>, P extends XBreakpointProperties> {
  public static final ExtensionPointName<XBreakpointType<?, ?>> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.xdebugger.breakpointType");

  private final String myId;
  private final String myTitle;

  protected XBreakpointType(String id, String title) {
    myId = id;
    myTitle = title;
  }

  public final String getId() {
    return myId;
  }

  public String getTitle() {
    return myTitle;
  }

  public P createProperties() {
    return null;
  }

  public abstract String getDisplayText(B breakpoint);

  /**
   * Gives no icon here, where the platform's type gives its standard breakpoint icons; the
   * disabled and inactive-dependent icons are likewise null.
   */
  public Icon getEnabledIcon() {
    return null;
  }

  public Icon getDisabledIcon() {
    return null;
  }

  public Icon getInactiveDependentIcon() {
    return getDisabledIcon();
  }

  public boolean isAddBreakpointButtonVisible() {
    return false;
  }

  public B addBreakpoint(Project project, JComponent parentComponent) {
    return null;
  }

  public B createDefaultBreakpoint(XBreakpointCreator<P> creator) {
    return null;
  }

  public String getBreakpointsDialogHelpTopic() {
    return null;
  }

  public interface XBreakpointCreator<P extends XBreakpointProperties> {
    XBreakpoint<P> createBreakpoint(P properties);
  }
}
