// Stand-in for the host platform: renames a variable in the editor itself.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiNamedElement;

public class VariableInplaceRenamer extends InplaceRefactoring {
  public VariableInplaceRenamer(PsiNamedElement elementToRename, Editor editor) {
    super(editor, elementToRename, elementToRename.getProject());
  }
}
