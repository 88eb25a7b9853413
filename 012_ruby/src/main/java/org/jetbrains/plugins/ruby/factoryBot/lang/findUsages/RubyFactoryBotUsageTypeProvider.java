/*
 * Classifies a Find Usages hit in factory-bot Ruby code into one of four custom usage kinds, or
 * returns null to leave it unclassified by this provider. Checks run in a fixed order and the
 * first match wins. A model name or alias argument is a partial declaration, and a parent option
 * value is inheritance. Anything inside a factory or trait block is a definition. A reference
 * resolving to a factory or trait parameter is a definition or a build strategy, depending on
 * where it sits. Call lookups are delegated to RubyFactoryBotCallNavigator.
 */
package org.jetbrains.plugins.ruby.factoryBot.lang.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.usages.PsiElementUsageTarget;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProviderEx;
import com.intellij.util.ObjectUtils;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotCallTypeProvider;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotFactoryCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotTraitCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.paramDefs.RubyFactoryBotFactoryRefParam;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.paramDefs.RubyFactoryBotTraitRefParam;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.RubyFactoryBotModelFakePsiElement;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.methodCall.RubyFactoryBotCallNavigator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public final class RubyFactoryBotUsageTypeProvider implements UsageTypeProviderEx {

    private static final UsageType PARTIAL_DECLARATION = new UsageType(() -> RBundle.message("ruby.factoryBot.usage.type.partial.declaration.name"));
    private static final UsageType BUILD_STRATEGY = new UsageType(() -> RBundle.message("ruby.factoryBot.usage.type.build.strategy.name"));
    private static final UsageType DEFINITION = new UsageType(() -> RBundle.message("ruby.factoryBot.usage.type.definition.name"));
    private static final UsageType INHERITANCE = new UsageType(() -> RBundle.message("ruby.factoryBot.usage.type.inheritance.name"));

    /**
     * Passes no targets, so a symbol element always gets null from the first check of the
     * two-argument form.
     */
    public @Nullable UsageType getUsageType(@NotNull final PsiElement element) {
        return getUsageType(element, UsageTarget.EMPTY_ARRAY);
    }

    public @Nullable UsageType getUsageType(@NotNull final PsiElement element, final UsageTarget @NotNull [] targets) {
        // Symbols are classified only when at least one target is a model; otherwise a symbol hit
        // gets no type here.
        if (element instanceof RSymbol && !isModelCall(targets)) return null;
        if (RubyFactoryBotCallNavigator.getModelCallByNameOrAliasArgument(element) != null) return PARTIAL_DECLARATION;

        // Example: in "factory :admin, parent: :user", the :user value sits under the parent key
        // of a factory call, so it is reported as inheritance.
        if (RubyFactoryBotCallNavigator.getFactoryCallByParentArgument(element) != null) return INHERITANCE;

        // Null when the element is not inside a block call; otherwise the block's call type
        // decides whether the element lies in a factory or trait body.
        final RubyCallType<?> parentCallType = ObjectUtils.doIfNotNull(RubyPsiUtil.getContainingRBlockCall(element),
                blockCall -> ((RPossibleCall) blockCall).getCallType());
        if (parentCallType instanceof final RubyFactoryBotFactoryCallType ignored1 || parentCallType instanceof final RubyFactoryBotTraitCallType ignored) {
            return DEFINITION;
        }

        // Null unless the element's reference is a ParamDefReference with a matching parameter
        // variant.
        ParamDef variant = ObjectUtils.doIfCast(element.getReference(), ParamDefReference.class,
                reference -> reference.findMatchingVariant());
        if (variant instanceof RubyFactoryBotFactoryRefParam || variant instanceof RubyFactoryBotTraitRefParam) {
            // The same factory or trait reference counts as a definition inside a define or modify
            // block, and as a build-strategy use anywhere else.
            if (RubyFactoryBotCallTypeProvider.isInFactoryBotDefineOrModifyBlockCall(element)) return DEFINITION;
            return BUILD_STRATEGY;
        }

        return null;
    }

    private static boolean isModelCall(final UsageTarget @NotNull [] targets) {
        return Stream.of(targets)
                .filter(PsiElementUsageTarget.class::isInstance)
                .map(PsiElementUsageTarget.class::cast)
                .map(PsiElementUsageTarget::getElement)
                .anyMatch(element -> element instanceof RubyFactoryBotModelFakePsiElement
                        || RubyFactoryBotCallNavigator.getModelCallByNameOrAliasArgument(element) != null);
    }

}
