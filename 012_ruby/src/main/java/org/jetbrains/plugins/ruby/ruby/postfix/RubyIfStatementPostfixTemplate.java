/*
 * Postfix template that makes the chosen expression the condition of a multi-line `if … end`
 * block, with the caret on an indented body line.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

@SuppressWarnings("UnstableApiUsage")
final class RubyIfStatementPostfixTemplate extends RubyExpressionStringBasedPostfixTemplate<RIfStatement> {
    RubyIfStatementPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
        super("if", "if expr …", RubyPostfixUtil.selectorAllExpressionsWithCurrentOffset(), provider);
    }

    @Override
    public @NotNull String getTemplateString(@NotNull PsiElement element) {
        // The base class parses this as `if expr`, an indented blank line and `end`. computeIndent
        // sits before `$END$` so the caret starts indented.
        return """
                if %s
                %s%s
                end""".formatted(EXPR_VARIABLE, computeIndent(element), END_VARIABLE);
    }

    @Override
    public @NotNull RPsiElement getPlaceholderExpression(@NotNull RIfStatement newExprTemplate) {
        // Takes the first RIdentifier directly under the condition as the placeholder for the
        // parentheses check. requireNonNull throws if the condition holds none.
        return Objects.requireNonNull(
                PsiTreeUtil.getChildOfType(newExprTemplate.getCondition(), RIdentifier.class));
    }
}
