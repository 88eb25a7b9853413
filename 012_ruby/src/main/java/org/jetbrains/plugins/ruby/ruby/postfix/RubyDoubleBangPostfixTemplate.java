/*
 * Postfix template that prefixes the chosen expression with `!!`, sharing the unary-operand
 * placeholder logic of the single-negation template.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RUnaryExpression;

@SuppressWarnings("UnstableApiUsage")
final class RubyDoubleBangPostfixTemplate extends RubyExpressionStringBasedPostfixTemplate<RUnaryExpression> {
    RubyDoubleBangPostfixTemplate(@NotNull String name, @NotNull PostfixTemplateProvider provider) {
        super(name, "!!expr", RubyPostfixUtil.selectorAllExpressionsWithCurrentOffset(), provider);
    }

    @Override
    public @NotNull String getTemplateString(@NotNull PsiElement element) {
        return "!!" + EXPR_VARIABLE + END_VARIABLE;
    }

    @Override
    public @NotNull RPsiElement getPlaceholderExpression(@NotNull RUnaryExpression newExprTemplate) {
        // The operand of the outermost unary node parsed from `!!expr` is what the chosen
        // expression is checked against when deciding on parentheses.
        return Objects.requireNonNull(newExprTemplate.getElement());
    }
}
