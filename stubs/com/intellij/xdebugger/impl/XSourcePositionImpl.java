// Stand-in for the host platform: a position in a file: line and offset.
package com.intellij.xdebugger.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.xdebugger.XSourcePosition;

public class XSourcePositionImpl implements XSourcePosition {
  private final VirtualFile myFile;
  private final int myLine;
  private final int myOffset;

  private XSourcePositionImpl(VirtualFile file, int line, int offset) {
    myFile = file;
    myLine = line;
    myOffset = offset;
  }

  /** The position of an element: the line its text starts on, counted in its file's text. */
  public static XSourcePositionImpl createByElement(PsiElement element) {
    if (element == null) return null;
    PsiFile file = element.getContainingFile();
    if (file == null || file.getVirtualFile() == null) return null;
    int offset = element.getTextOffset();
    String text = file.getText();
    int line = 0;
    for (int i = 0; text != null && i < Math.min(offset, text.length()); i++) {
      if (text.charAt(i) == '\n') line++;
    }
    return new XSourcePositionImpl(file.getVirtualFile(), line, offset);
  }

  @Override
  public int getLine() {
    return myLine;
  }

  @Override
  public int getOffset() {
    return myOffset;
  }

  @Override
  public com.intellij.pom.Navigatable createNavigatable(com.intellij.openapi.project.Project project) {
    // Null in this stub; the platform gives a navigatable that opens the file here.
    return null;
  }

  @Override
  public VirtualFile getFile() {
    return myFile;
  }
}
