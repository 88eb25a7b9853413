// Stand-in for the host platform: takes part in renaming the elements it can process.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;

import java.util.Map;

public abstract class RenamePsiElementProcessor {
  public abstract boolean canProcessElement(PsiElement element);

  /** Adds the elements renamed together with element to allRenames. */
  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {
  }

  /** As above, for a rename within scope. */
  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames,
                              com.intellij.psi.search.SearchScope scope) {
    prepareRenaming(element, newName, allRenames);
  }

  /** The usage that the reference from referenceElement to element makes. */
  public com.intellij.usageView.UsageInfo createUsageInfo(PsiElement element, com.intellij.psi.PsiReference ref,
                                                          PsiElement referenceElement) {
    return new com.intellij.usageView.UsageInfo(ref);
  }

  /** Rewrites the usages, renames the element and tells the listener. */
  public void renameElement(PsiElement element, String newName, com.intellij.usageView.UsageInfo[] usages,
                            com.intellij.refactoring.listeners.RefactoringElementListener listener) {
    for (com.intellij.usageView.UsageInfo usage : usages) RenameUtil.rename(usage, newName);
    if (element instanceof com.intellij.psi.PsiNamedElement named) named.setName(newName);
    if (listener != null) listener.elementRenamed(element);
  }

  /** Adds to conflicts what renaming element to newName would clash with. */
  public void findExistingNameConflicts(PsiElement element, String newName, com.intellij.util.containers.MultiMap<PsiElement, String> conflicts) {
  }

  public PsiElement substituteElementToRename(PsiElement element, com.intellij.openapi.editor.Editor editor) {
    return element;
  }

  /** What runs after the rename of element to newName, or null for nothing. */
  public Runnable getPostRenameCallback(PsiElement element, String newName,
                                        com.intellij.refactoring.listeners.RefactoringElementListener listener) {
    return null;
  }
}
