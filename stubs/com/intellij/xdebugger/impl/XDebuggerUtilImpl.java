// Stand-in for the host platform: positions in files, and navigation to them through a file descriptor.
package com.intellij.xdebugger.impl;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;

/**
 * Positions made here have offset -1, because this stub never reads the file's document; the
 * platform gives the offset where the line starts.
 */
public class XDebuggerUtilImpl extends XDebuggerUtil {
  @Override
  public XSourcePosition createPosition(VirtualFile file, int line) {
    if (file == null || line < 0) return null;
    return new XSourcePosition() {
      @Override
      public int getLine() {
        return line;
      }

      @Override
      public int getOffset() {
        return -1;
      }

      @Override
      public VirtualFile getFile() {
        return file;
      }

      @Override
      public Navigatable createNavigatable(Project project) {
        return XDebuggerUtilImpl.createNavigatable(project, this);
      }
    };
  }

  public static Navigatable createNavigatable(Project project, XSourcePosition position) {
    return new OpenFileDescriptor(project, position.getFile(), position.getLine(), 0);
  }

  /** The position of the offset; its line is unknown without the file's document. */
  @Override
  public XSourcePosition createPositionByOffset(VirtualFile file, int offset) {
    if (file == null || offset < 0) return null;
    return new XSourcePosition() {
      @Override
      public int getLine() {
        return -1;
      }

      @Override
      public int getOffset() {
        return offset;
      }

      @Override
      public VirtualFile getFile() {
        return file;
      }

      @Override
      public Navigatable createNavigatable(Project project) {
        return XDebuggerUtilImpl.createNavigatable(project, this);
      }
    };
  }
}
