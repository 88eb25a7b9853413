/*
 * Find-usages provider for factory model names and aliases. An element qualifies only if it is a
 * Ruby PSI element that is the name or alias argument of a model call. The usage type shown is
 * that call's command text, the descriptive name and node text are left empty, and words are
 * scanned with the Ruby words scanner.
 */
package org.jetbrains.plugins.ruby.factoryBot.lang.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.methodCall.RubyFactoryBotCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.RubyWordsScanner;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyFactoryBotFindUsagesProvider implements FindUsagesProvider {
  private static final Logger LOG = Logger.getInstance(RubyFactoryBotFindUsagesProvider.class);

  @Override
  public boolean canFindUsagesFor(final @NotNull PsiElement element) {
    return element instanceof RPsiElement && RubyFactoryBotCallNavigator.getModelCallByNameOrAliasArgument(element) != null;
  }

  @Override
  public @NotNull String getHelpId(final @NotNull PsiElement element) {
    // One fixed help topic id for every element.
    return "reference.dialogs.findUsages.other";
  }

  @Override
  public @NotNull String getType(final @NotNull PsiElement element) {
    // Re-checking eligibility gives elements outside a model call an empty type. The lookup below
    // repeats the one inside canFindUsagesFor, so a null here is logged as an error instead of
    // thrown, and the method falls through to the empty string.
    if (canFindUsagesFor(element)) {
      final RCall call = RubyFactoryBotCallNavigator.getModelCallByNameOrAliasArgument(element);
      if (call != null) return call.getCommand();
      LOG.error("Call is null");
    }
    return "";
  }

  @Override
  public @NotNull String getDescriptiveName(final @NotNull PsiElement element) {
    return "";
  }

  @Override
  public @NotNull String getNodeText(final @NotNull PsiElement element, final boolean useFullName) {
    return "";
  }

  @Override
  public @NotNull WordsScanner getWordsScanner() {
    // A fresh scanner per call, so word indexing for these searches tokenizes text the same way as
    // for Ruby code.
    return new RubyWordsScanner();
  }
}
