// Stand-in for the host platform: takes part in renaming the elements it can process.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;

import java.util.Map;

public abstract class RenamePsiElementProcessor {
  public abstract boolean canProcessElement(PsiElement element);

  /** Adds the elements renamed together with element to allRenames. */
  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {
  }

  public PsiElement substituteElementToRename(PsiElement element, com.intellij.openapi.editor.Editor editor) {
    return element;
  }
}
