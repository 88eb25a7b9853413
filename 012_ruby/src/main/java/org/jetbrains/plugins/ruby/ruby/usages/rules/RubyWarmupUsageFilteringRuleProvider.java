/*
 * Supplies a rule, built anew on each call, that never hides a usage. For a usage backed by a
 * UsageInfo whose element is a Ruby element with references, it first requests that element's
 * reference, so the lookup runs while the usage list is being filtered.
 */
package org.jetbrains.plugins.ruby.ruby.usages.rules;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usages.Usage;
import com.intellij.usages.UsageInfo2UsageAdapter;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.rules.UsageFilteringRule;
import com.intellij.usages.rules.UsageFilteringRuleProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyPsiElementWithReferences;

public final class RubyWarmupUsageFilteringRuleProvider implements UsageFilteringRuleProvider {
  @Override
  public UsageFilteringRule @NotNull [] getActiveRules(@NotNull Project project) {
    //noinspection Convert2Lambda
    return new UsageFilteringRule[]{new UsageFilteringRule() {
      @Override
      public boolean isVisible(@NotNull Usage usage, UsageTarget @NotNull [] targets) {
        if (usage instanceof UsageInfo2UsageAdapter usageAdapter) {

          final UsageInfo usageInfo = usageAdapter.getUsageInfo();
          PsiElement psiElement = usageInfo.getElement();
          if (psiElement instanceof RubyPsiElementWithReferences rubyPsiElement) {

            // warm up reference resolving
            rubyPsiElement.getReference();
            rubyPsiElement.getReference();
          }
        }

        // Every usage gets true, including non-adapter usages and those whose element is not a
        // Ruby element. This keeps the rule from changing what the view shows.
        return true;
      }
    }};
  }
}
