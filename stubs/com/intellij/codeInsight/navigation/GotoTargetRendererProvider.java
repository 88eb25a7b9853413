// Stand-in for the host platform: supplies the list renderer for the targets of a go-to popup; an extension.
package com.intellij.codeInsight.navigation;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.psi.PsiElement;

public interface GotoTargetRendererProvider {
  PsiElementListCellRenderer getRenderer(PsiElement element, GotoTargetHandler.GotoData gotoData);
}
