/*
 * Resolves a PSI element to its call of DeviseForCallType. A synthetic Devise symbol element
 * carries its call directly. Any other element counts only as the first argument of such a call,
 * and the result is null otherwise.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class DeviseForCallNavigator {

  @Nullable
  public static RCall getModelCallByPsiTypeOrName(@NotNull final PsiElement element) {
    if (element instanceof DeviseForSymbolProvider.MyPsiElement) {
      return ((DeviseForSymbolProvider.MyPsiElement)element).getCall();
    }
    final RCall call = RCallNavigator.getByFirstRArgument(element);
    if (call != null && call.getCallType() instanceof DeviseForCallType) {
      return call;
    }
    return null;
  }
}
