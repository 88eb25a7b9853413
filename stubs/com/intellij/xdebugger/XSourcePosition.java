// Stand-in for the host platform: a position in a source file.
package com.intellij.xdebugger;

import com.intellij.openapi.vfs.VirtualFile;

public interface XSourcePosition {
  int getLine();

  int getOffset();

  VirtualFile getFile();

  com.intellij.pom.Navigatable createNavigatable(com.intellij.openapi.project.Project project);
}
