// Stand-in for the host platform: finds the usages of one element; references come from the (empty) index.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

public abstract class FindUsagesHandler {
  /** Finds nothing, for elements no usages are searched for. */
  public static final FindUsagesHandler NULL_HANDLER = new FindUsagesHandler(null) {
  };

  protected final PsiElement myPsiElement;

  protected FindUsagesHandler(PsiElement psiElement) {
    myPsiElement = psiElement;
  }

  public final PsiElement getPsiElement() {
    return myPsiElement;
  }

  /** The elements whose usages are searched: the element itself. */
  public PsiElement[] getPrimaryElements() {
    return new PsiElement[]{myPsiElement};
  }

  /** Further elements whose usages count as the element's: none. */
  public PsiElement[] getSecondaryElements() {
    return PsiElement.EMPTY_ARRAY;
  }

  /** The reference search of the target within the scope. */
  protected static com.intellij.psi.search.searches.ReferencesSearch.SearchParameters createSearchParameters(
    PsiElement target, com.intellij.psi.search.SearchScope scope, FindUsagesOptions options) {
    return new com.intellij.psi.search.searches.ReferencesSearch.SearchParameters(target, scope);
  }

  /** Feeds the references to [element] to [processor]; false when the processor stopped. */
  public boolean processElementUsages(PsiElement element, Processor<? super UsageInfo> processor, FindUsagesOptions options) {
    // Reports no usages; the platform runs a reference search here.
    return true;
  }
}
