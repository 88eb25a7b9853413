/*
 * Hides usages whose element is a Ruby symbol or a hash-style association key, and lets every
 * other usage through. The provider hands out one shared instance while symbol usages are switched
 * off.
 */
package org.jetbrains.plugins.ruby.ruby.usages.rules;

import com.intellij.psi.PsiElement;
import com.intellij.usages.Usage;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.rules.PsiElementUsage;
import com.intellij.usages.rules.UsageFilteringRule;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;

final class RubySymbolFilteringRule implements UsageFilteringRule {
  static final RubySymbolFilteringRule INSTANCE = new RubySymbolFilteringRule();

  private RubySymbolFilteringRule() {
  }

  @Override
  public boolean isVisible(@NotNull Usage usage, UsageTarget @NotNull [] targets) {
    if (usage instanceof PsiElementUsage) {
      final PsiElement element = ((PsiElementUsage)usage).getElement();
      // Only these two element kinds are hidden. A PSI usage with a null element stays visible,
      // because instanceof is false for null.
      return !(element instanceof RSymbol) && !(element instanceof RAssocKey);
    }
    return true;
  }
}
