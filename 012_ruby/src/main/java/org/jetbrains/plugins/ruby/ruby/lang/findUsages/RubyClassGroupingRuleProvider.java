/*
 * Groups find-usages results by the Ruby class or module that encloses each usage. The provider
 * hands out a new rule on each call. The rule maps a usage to its PSI element through
 * RubyUsageGroupRuleProviderUtil, climbs to the nearest enclosing RClass or RModule, and wraps it
 * in a RubyContainerUsageGroup.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usages.Usage;
import com.intellij.usages.UsageGroup;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.impl.FileStructureGroupRuleProvider;
import com.intellij.usages.rules.SingleParentUsageGroupingRule;
import com.intellij.usages.rules.UsageGroupingRule;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RubyClassGroupingRuleProvider implements FileStructureGroupRuleProvider {
    @Override
    public UsageGroupingRule getUsageGroupingRule(final @NotNull Project project) {
        return new RubyClassGroupingRule();
    }

    private static class RubyClassGroupingRule extends SingleParentUsageGroupingRule {
        @Override
        protected @Nullable UsageGroup getParentGroupFor(final @NotNull Usage usage, UsageTarget @NotNull [] targets) {
            final PsiElement element = RubyUsageGroupRuleProviderUtil.getElement(usage);
            // Returns null, so this rule gives no group, when the usage has no element or no class
            // or module lies above it; with nested classes only the innermost one is used.
            return element == null ? null : ObjectUtils.doIfNotNull(PsiTreeUtil.<RConstantHolder>getParentOfType(element, RClass.class, RModule.class),
                                                                    c -> new RubyContainerUsageGroup((RContainer)c));
        }
    }
}
