// Stand-in for the host platform: renames a local variable in the editor, all its occurrences typed over at once.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;

public class VariableInplaceRenamer {
  protected final Project myProject;
  protected final Editor myEditor;
  protected final PsiNamedElement myElementToRename;
  /** Where the variable is used: the element of its local use scope, else its file. */
  protected PsiElement myScope;
  /** The name typed in; null until the rename is finished. */
  protected String myInsertedName;

  public VariableInplaceRenamer(PsiNamedElement elementToRename, Editor editor) {
    myElementToRename = elementToRename;
    myEditor = editor;
    myProject = elementToRename.getProject();
    SearchScope useScope = elementToRename.getUseScope();
    PsiElement[] scope = useScope instanceof LocalSearchScope local ? local.getScope() : PsiElement.EMPTY_ARRAY;
    myScope = scope.length == 1 ? scope[0] : elementToRename.getContainingFile();
  }

  /** Starts the rename in the editor with the suggested names; there is no template engine here, so it does not start. */
  public boolean performInplaceRefactoring(java.util.LinkedHashSet<String> nameSuggestions) {
    return false;
  }

  /** Called when the user ends the rename, successful or not. */
  public void finish(boolean success) {
  }
}
