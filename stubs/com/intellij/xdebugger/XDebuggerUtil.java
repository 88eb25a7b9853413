// Stand-in for the host platform: debugger helpers: positions in files.
package com.intellij.xdebugger;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class XDebuggerUtil {
  private static final XDebuggerUtil INSTANCE = new com.intellij.xdebugger.impl.XDebuggerUtilImpl();

  public static XDebuggerUtil getInstance() {
    return INSTANCE;
  }

  /** The position at the start of a line (0-based) of the file, or null for no file or a negative line. */
  public abstract XSourcePosition createPosition(VirtualFile file, int line);
}
