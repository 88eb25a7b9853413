// Stand-in for the host platform: renames an element in the editor itself, through a live template over its name and
// usages. There is no template engine here: the element keeps the name it has.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.util.LinkedHashSet;

public abstract class InplaceRefactoring {
  protected final PsiNamedElement myElementToRename;
  protected final Editor myEditor;
  protected final Project myProject;

  protected InplaceRefactoring(Editor editor, PsiNamedElement elementToRename, Project project) {
    myEditor = editor;
    myElementToRename = elementToRename;
    myProject = project;
  }

  /** The name the template starts with. */
  public String getInitialName() {
    return myElementToRename.getName();
  }

  /** The element within which usages are renamed; null for the whole use scope. */
  protected PsiElement checkLocalScope() {
    return null;
  }

  /** Starts the in-place rename with the suggested names; false when it cannot start (always, here). */
  public boolean performInplaceRefactoring(LinkedHashSet<String> nameSuggestions) {
    return false;
  }
}
