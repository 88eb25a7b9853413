// Stand-in for the host platform: where safe delete looks for usages in comments and text, and which of them it ignores.
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

public class NonCodeUsageSearchInfo {
  private final Condition<? super PsiElement> myInsideDeletedCondition;
  private final PsiElement myElementToSearch;

  public NonCodeUsageSearchInfo(Condition<? super PsiElement> insideDeletedCondition, PsiElement elementToSearch) {
    myInsideDeletedCondition = insideDeletedCondition;
    myElementToSearch = elementToSearch;
  }

  public Condition<? super PsiElement> getInsideDeletedCondition() {
    return myInsideDeletedCondition;
  }

  public PsiElement getElementToSearch() {
    return myElementToSearch;
  }
}
