// Stand-in for the host platform: the safe-delete refactoring's shared searches.
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageInfo;

import java.util.List;

public final class SafeDeleteProcessor {
  private SafeDeleteProcessor() {
  }

  /** Adds a usage for each reference to the element that lies outside the elements being deleted. */
  public static void findGenericElementUsages(PsiElement element, List<? super UsageInfo> usages, PsiElement[] allElementsToDelete) {
    Condition<PsiElement> insideDeleted = getDefaultInsideDeletedCondition(allElementsToDelete);
    for (PsiReference reference : ReferencesSearch.search(element).findAll()) {
      if (!insideDeleted.value(reference.getElement())) usages.add(new UsageInfo(reference));
    }
  }

  /** Whether an element lies inside one of the elements being deleted. */
  public static Condition<PsiElement> getDefaultInsideDeletedCondition(PsiElement[] elements) {
    return usage -> {
      for (PsiElement element : elements) {
        if (PsiTreeUtil.isAncestor(element, usage, false)) return true;
      }
      return false;
    };
  }
}
