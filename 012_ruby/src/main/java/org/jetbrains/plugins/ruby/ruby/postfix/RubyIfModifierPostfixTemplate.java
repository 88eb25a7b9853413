/*
 * Postfix template that turns the chosen expression into the condition of a trailing `if`
 * modifier, `statement if expr`, with an editable statement in front.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RIfModStatement;

@SuppressWarnings("UnstableApiUsage")
final class RubyIfModifierPostfixTemplate extends RubyExpressionStringBasedPostfixTemplate<RIfModStatement> {
    /**
     * Like `$expr$`, this marker is reduced to its bare name before parsing, so the parsed
     * template reads `statement if expr`.
     */
    private static final String STATEMENT_VARIABLE = "$statement$";

    RubyIfModifierPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
        super("ifm", "statement if expr", RubyPostfixUtil.selectorAllExpressionsWithCurrentOffset(), provider);
    }

    @Override
    public @NotNull String getTemplateString(@NotNull PsiElement element) {
        return """
                %s if %s%s""".formatted(STATEMENT_VARIABLE, EXPR_VARIABLE, END_VARIABLE);
    }

    @Override
    public @NotNull RPsiElement getPlaceholderExpression(@NotNull RIfModStatement newExprTemplate) {
        // The condition of the parsed modifier is the `expr` identifier, so the parentheses check
        // compares the chosen expression against the condition position. requireNonNull throws if
        // parsing yields no condition.
        return Objects.requireNonNull(newExprTemplate.getCondition());
    }

    @Override
    public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
        // `statement` starts as `nil` and is a tab stop, so after expansion the user first
        // replaces `nil`, and the caret then ends after the condition.
        Expression expr = new TextExpression("nil");
        template.addVariable("statement", expr, true);
    }
}
