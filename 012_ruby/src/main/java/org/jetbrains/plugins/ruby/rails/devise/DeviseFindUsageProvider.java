/*
 * Lets Find Usages start on Devise elements. A Ruby PSI element qualifies when
 * DeviseForCallNavigator links it to a call of DeviseForCallType, either as a synthetic symbol
 * element or as that call's first argument. Words are indexed with the Ruby words scanner, no help
 * id is given, and the descriptive name and node text are empty strings.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyWordsScanner;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class DeviseFindUsageProvider implements FindUsagesProvider {

  @NotNull
  public WordsScanner getWordsScanner() {
    return new RubyWordsScanner();
  }

  public boolean canFindUsagesFor(@NotNull final PsiElement psiElement) {
    // The instanceof check comes first, so elements that are not RPsiElement never reach the
    // navigator lookup.
    return psiElement instanceof RPsiElement && DeviseForCallNavigator.getModelCallByPsiTypeOrName(psiElement) != null;
  }

  @Nullable
  public String getHelpId(@NotNull PsiElement psiElement) {
    return null;
  }

  @NotNull
  @Nls
  public String getType(@NotNull final PsiElement element) {
    if (canFindUsagesFor(element)) {
      final RCall symbolDeclarationCall = DeviseForCallNavigator.getModelCallByPsiTypeOrName(element);
      if (symbolDeclarationCall != null) {
        symbolDeclarationCall.getCommand();
      }
    }
    return "";
  }

  @NotNull
  @Nls
  public String getDescriptiveName(@NotNull final PsiElement element) {
    return "";
  }

  @NotNull
  @Nls
  public String getNodeText(@NotNull final PsiElement element, final boolean useFullName) {
    return "";
  }
}
