/*
 * Provides the "par" postfix template, which wraps a selected Ruby expression in parentheses and
 * offers every expression that encloses the text before the caret as a candidate.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;

final class RubyParenthesizedPostfixTemplate extends RubyExpressionStringBasedPostfixTemplate<RGroupedExpression> {

    RubyParenthesizedPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
        super("par", "(expr)", RubyPostfixUtil.selectorAllExpressionsWithCurrentOffset(), provider);
    }

    @Override
    public @NotNull String getTemplateString(@NotNull PsiElement element) {
        // $expr$ is replaced by the selected expression and $END$ leaves the caret after the
        // closing parenthesis.
        return "($expr$)$END$";
    }

    @Override
    public @NotNull RPsiElement getPlaceholderExpression(@NotNull RGroupedExpression newExprTemplate) {
        // The grouped expression's body is cast to a compound statement, and its first statement
        // stands for the wrapped expression; requireNonNull throws if the group has no body.
        return Objects.requireNonNull((RCompoundStatement) newExprTemplate.getExpression()).getStatements().get(0);
    }
}
