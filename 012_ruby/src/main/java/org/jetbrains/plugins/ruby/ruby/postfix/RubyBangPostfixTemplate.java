/*
 * Postfix template that negates the chosen expression with a leading `!`. It relies on the
 * expression-based base class to parse the template, find the operand placeholder and add
 * parentheses where needed.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RUnaryExpression;

@SuppressWarnings("UnstableApiUsage")
final class RubyBangPostfixTemplate extends RubyExpressionStringBasedPostfixTemplate<RUnaryExpression> {
    RubyBangPostfixTemplate(@NotNull String name, @NotNull PostfixTemplateProvider provider) {
        super(name, "!expr", RubyPostfixUtil.selectorAllExpressionsWithCurrentOffset(), provider);
    }

    @Override
    public @NotNull String getTemplateString(@NotNull PsiElement element) {
        return "!" + EXPR_VARIABLE + END_VARIABLE;
    }

    @Override
    public @NotNull RPsiElement getPlaceholderExpression(@NotNull RUnaryExpression newExprTemplate) {
        // The template parses as `!expr`, so the unary expression's operand is the `expr`
        // identifier. requireNonNull throws if the parsed node has no operand.
        return Objects.requireNonNull(newExprTemplate.getElement());
    }
}
