// Stand-in for the host platform: the breakpoints of a project.
package com.intellij.xdebugger.breakpoints;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps breakpoints only in a list: no listeners are told of additions and none can be removed,
 * unlike the platform's manager. Breakpoints made here start enabled and never have a condition or
 * log expression.
 */
public class XBreakpointManager {
  private final List<XBreakpoint<?>> breakpoints = new CopyOnWriteArrayList<>();

  public <T extends XBreakpointProperties> XBreakpoint<T> addBreakpoint(XBreakpointType<XBreakpoint<T>, T> type, T properties) {
    XBreakpoint<T> breakpoint = new Breakpoint<>(type, properties);
    breakpoints.add(breakpoint);
    return breakpoint;
  }

  /** A breakpoint of the type on a line (0-based) of the file at the url, enabled. */
  public <T extends XBreakpointProperties> XLineBreakpoint<T> addLineBreakpoint(XLineBreakpointType<T> type, String fileUrl, int line,
                                                                                T properties) {
    XLineBreakpoint<T> breakpoint = new LineBreakpoint<>(type, properties, fileUrl, line);
    breakpoints.add(breakpoint);
    return breakpoint;
  }

  public XBreakpoint<?>[] getAllBreakpoints() {
    return breakpoints.toArray(new XBreakpoint<?>[0]);
  }

  private static class Breakpoint<T extends XBreakpointProperties> implements XBreakpoint<T> {
    private final XBreakpointType<?, T> type;
    private final T properties;
    private boolean enabled = true;

    Breakpoint(XBreakpointType<?, T> type, T properties) {
      this.type = type;
      this.properties = properties;
    }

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
  }

  private static final class LineBreakpoint<T extends XBreakpointProperties> extends Breakpoint<T> implements XLineBreakpoint<T> {
    private final String fileUrl;
    private final int line;

    LineBreakpoint(XLineBreakpointType<T> type, T properties, String fileUrl, int line) {
      super(type, properties);
      this.fileUrl = fileUrl;
      this.line = line;
    }

    @Override
    public int getLine() {
      return line;
    }

    @Override
    public String getFileUrl() {
      return fileUrl;
    }

    @Override
    public String getPresentableFilePath() {
      return com.intellij.openapi.vfs.VfsUtilCore.urlToPath(fileUrl);
    }

    @Override
    public com.intellij.xdebugger.XSourcePosition getSourcePosition() {
      return com.intellij.xdebugger.XDebuggerUtil.getInstance()
        .createPosition(com.intellij.openapi.vfs.VirtualFileManager.getInstance().findFileByUrl(fileUrl), line);
    }
  }
}
