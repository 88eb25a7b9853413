// Stand-in for the host platform: finds the usages of one element; references come from the (empty) index.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

public abstract class FindUsagesHandler {
  /** Finds nothing, for elements no usages are searched for. */
  public static final FindUsagesHandler NULL_HANDLER = new FindUsagesHandler(null) {
  };

  private final PsiElement myPsiElement;

  protected FindUsagesHandler(PsiElement psiElement) {
    myPsiElement = psiElement;
  }

  public final PsiElement getPsiElement() {
    return myPsiElement;
  }

  /** Feeds the references to [element] to [processor]; false when the processor stopped. */
  public boolean processElementUsages(PsiElement element, Processor<? super UsageInfo> processor, FindUsagesOptions options) {
    return true;
  }
}
