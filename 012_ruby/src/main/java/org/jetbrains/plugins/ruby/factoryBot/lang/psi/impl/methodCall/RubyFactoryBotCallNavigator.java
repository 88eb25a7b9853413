/*
 * Walks from an argument element up to the factory-bot call it belongs to, and returns null when
 * the shape or the call type does not match. Three argument positions are recognised: the first
 * argument (the name), the value of a parent option, and an element of the array given to an
 * aliases option. Predicates over the call type choose which kinds of call count. Model fake
 * elements are answered directly from the call they wrap.
 */
package org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.methodCall;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotFactoryCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotSequenceCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotTraitCallType;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.RubyFactoryBotModelFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc.RAssocNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RArrayNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public final class RubyFactoryBotCallNavigator {

    private static final String OPTION_ALIASES = "aliases";
    private static final String OPTION_PARENT = "parent";

    private RubyFactoryBotCallNavigator() {}

    public static @Nullable RCall getFactoryCallByNameArgument(@NotNull PsiElement element) {
        // Only factory calls match, so the name argument of a sequence or trait call gives null.
        return getByNameArgument(element, RubyFactoryBotFactoryCallType.class::isInstance);
    }

    public static @Nullable RCall getFactoryCallByParentArgument(@NotNull PsiElement element) {
        RAssoc assoc = RAssocNavigator.getAssocByValue(element);
        if (assoc == null || !assoc.getKeyText().equals(OPTION_PARENT)) return null;

        RCall call = RCallNavigator.getByRArgument(assoc);
        // The call type is checked so that a parent option on a non-factory call is ignored.
        if (call == null || !(call.getCallType() instanceof RubyFactoryBotFactoryCallType)) return null;

        return call;
    }

    public static @Nullable RCall getModelCallByNameArgument(@NotNull PsiElement element) {
        if (element instanceof RubyFactoryBotModelFakePsiElement modelElement) {
            // An alias element gives null here, while getModelCallByNameOrAliasArgument returns
            // its call.
            return !modelElement.isAlias() ? modelElement.getCall() : null;
        }
        return getByNameArgument(element, callType -> callType instanceof RubyFactoryBotFactoryCallType
                || callType instanceof RubyFactoryBotSequenceCallType
                || callType instanceof RubyFactoryBotTraitCallType);
    }

    public static @Nullable RCall getModelCallByNameOrAliasArgument(@NotNull PsiElement element) {
        if (element instanceof RubyFactoryBotModelFakePsiElement) {
            return ((RubyFactoryBotModelFakePsiElement)element).getCall();
        } else {
            return getByNameOrAliasArgument(element, callType -> callType instanceof RubyFactoryBotFactoryCallType
                    || callType instanceof RubyFactoryBotSequenceCallType
                    || callType instanceof RubyFactoryBotTraitCallType);
        }
    }

    private static @Nullable RCall getByAliasArgument(@NotNull PsiElement element, @NotNull Predicate<RubyCallType<?>> predicate) {
        // Example: in "factory :user, aliases: [:author, :owner]", :author lies in an array that
        // is the value of the aliases key. That key's assoc is an argument of a factory call, so
        // that call is returned.
        RArray array = RArrayNavigator.getByElement(element);
        if (array == null) return null;

        RAssoc assoc = RAssocNavigator.getAssocByValue(array);
        if (assoc == null || !assoc.getKeyText().equals(OPTION_ALIASES)) return null;

        RCall call = RCallNavigator.getByRArgument(assoc);
        if (call == null || !predicate.test(call.getCallType())) return null;

        return call;
    }

    private static @Nullable RCall getByNameArgument(@NotNull PsiElement element, @NotNull Predicate<RubyCallType<?>> predicate) {
        // Only a first argument counts as a name; the same element in a later position gives null.
        RCall call = RCallNavigator.getByFirstRArgument(element);
        if (call != null && predicate.test(call.getCallType())) return call;
        return null;
    }

    private static @Nullable RCall getByNameOrAliasArgument(@NotNull PsiElement element, @NotNull Predicate<RubyCallType<?>> predicate) {
        // Both lookups run, since their results are evaluated before coalesce; the name match is
        // preferred when both give a call.
        return ObjectUtils.coalesce(
                getByNameArgument(element, predicate),
                getByAliasArgument(element, predicate)
        );
    }

}
