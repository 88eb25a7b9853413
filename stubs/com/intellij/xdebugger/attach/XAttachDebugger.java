// Stand-in for the host platform: a debugger that can attach to a running process.
package com.intellij.xdebugger.attach;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.openapi.project.Project;

public interface XAttachDebugger {
  String getDebuggerDisplayName();

  default String getDebuggerSelectedTitle() {
    return getDebuggerDisplayName();
  }

  void attachDebugSession(Project project, XAttachHost attachHost, ProcessInfo processInfo) throws ExecutionException;
}
