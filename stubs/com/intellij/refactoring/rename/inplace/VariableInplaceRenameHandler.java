// Stand-in for the host platform: offers the in-place rename for the variables a subclass accepts.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

public class VariableInplaceRenameHandler {
  protected boolean isAvailable(PsiElement element, Editor editor, PsiFile file) {
    // Always false here, unlike the platform.
    return false;
  }

  protected VariableInplaceRenamer createRenamer(PsiElement elementToRename, Editor editor) {
    return new VariableInplaceRenamer((PsiNamedElement)elementToRename, editor);
  }
}
