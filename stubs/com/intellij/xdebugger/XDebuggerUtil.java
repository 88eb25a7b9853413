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

  /** Hands the processor the elements on a line of the document, until it says stop (no PSI is kept for documents here). */
  public void iterateLine(com.intellij.openapi.project.Project project, com.intellij.openapi.editor.Document document, int line,
                          com.intellij.util.Processor<? super com.intellij.psi.PsiElement> processor) {
  }

  /**
   * This stub gives an empty list, while the platform gives a rule that groups breakpoints by
   * file.
   */
  public <B> java.util.List<com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule<B, ?>> getGroupingByFileRuleAsList() {
    return java.util.List.of();
  }

  /** The element at [offset] of [file] that an expression evaluated there sees; no PSI is kept for files here. */
  public com.intellij.psi.PsiElement findContextElement(VirtualFile file, int offset, com.intellij.openapi.project.Project project,
                                                        boolean checkXml) {
    return null;
  }

  public abstract XSourcePosition createPositionByOffset(VirtualFile file, int offset);
}
