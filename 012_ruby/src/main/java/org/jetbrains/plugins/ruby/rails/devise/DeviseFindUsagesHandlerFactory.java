/*
 * Creates Devise Find Usages handlers. canFindUsages delegates to DeviseFindUsageProvider. Both
 * create methods resolve the element through DeviseForCallNavigator to a call of DeviseForCallType
 * and wrap that call in a DeviseFindUsagesHandler. They return null when no such call is found.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class DeviseFindUsagesHandlerFactory extends FindUsagesHandlerFactory {

  @Override
  public boolean canFindUsages(@NotNull PsiElement element) {
    return (new DeviseFindUsageProvider()).canFindUsagesFor(element);
  }

  @Nullable
  @Override
  public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement psiElement,
                                                   boolean forHighlightUsages) {
    // True maps to HIGHLIGHT_USAGES and false to USAGES_WITH_DEFAULT_OPTIONS. The chosen mode does
    // not change which handler is made.
    return createFindUsagesHandler(psiElement,
                                   forHighlightUsages
                                   ? OperationMode.HIGHLIGHT_USAGES
                                   : OperationMode.USAGES_WITH_DEFAULT_OPTIONS);
  }

  @Nullable
  @Override
  public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement psiElement, @NotNull OperationMode operationMode) {
    RCall modelCallByElement = DeviseForCallNavigator.getModelCallByPsiTypeOrName(psiElement);
    if (modelCallByElement != null) {
      return new DeviseFindUsagesHandler(modelCallByElement, psiElement);
    }
    // Null means this factory offers no handler for the element.
    return null;
  }
}
