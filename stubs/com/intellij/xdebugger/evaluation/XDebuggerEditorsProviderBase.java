// Stand-in for the host platform: an editors provider whose expression editors are code fragments made in the context of a position.
package com.intellij.xdebugger.evaluation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class XDebuggerEditorsProviderBase extends XDebuggerEditorsProvider {
  protected abstract PsiFile createExpressionCodeFragment(Project project, String text, PsiElement context, boolean isPhysical);

  /**
   * This stub gives null, while the platform asks XDebuggerUtil.findContextElement for the
   * element.
   */
  protected PsiElement getContextElement(VirtualFile virtualFile, int offset, Project project) {
    return null;
  }
}
