/*
 * Find-usages handler for a factory model call's name or alias argument. When the searched element
 * is the model's name, the call's alias arguments are returned as secondary elements, so their
 * usages are searched too.
 */
package org.jetbrains.plugins.ruby.factoryBot.lang.findUsages;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.util.RubyFactoryBotPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

final class RubyFactoryBotFindUsagesHandler extends FindUsagesHandler {
  private final RCall myCall;

  RubyFactoryBotFindUsagesHandler(@NotNull RCall call, @NotNull PsiElement psiElement) {
    super(psiElement);
    myCall = call;
  }

  @Override
  public PsiElement @NotNull [] getSecondaryElements() {
    // Equivalence is checked through the PSI manager rather than by identity; when the handler
    // targets an alias, no secondary elements are added.
    if (myCall.getManager().areElementsEquivalent(RubyFactoryBotPsiUtil.getModelNameElement(myCall), getPsiElement())) {
      return RubyFactoryBotPsiUtil.getModelAliasElements(myCall).toArray(PsiElement.EMPTY_ARRAY);
    }
    return PsiElement.EMPTY_ARRAY;
  }
}
