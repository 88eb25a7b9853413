/*
 * Postfix template that wraps the chosen expression in a `case` with one `when` branch, leaving
 * the caret inside the branch body.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UnstableApiUsage")
final class RubyCasePostfixTemplate extends RubyStringBasedPostfixTemplate {
    RubyCasePostfixTemplate(@NotNull PostfixTemplateProvider provider) {
        super("case", "case expr …", RubyPostfixUtil.selectorAllExpressionsWithCurrentOffset(), provider);
    }

    @Override
    public @NotNull String getTemplateString(@NotNull PsiElement element) {
        // `$expr$`, `$condition$` and `$END$` are live template variables. The computeIndent
        // output comes right before `$END$`, so the caret lands on an indented line inside the
        // branch.
        return """
                case %s
                when $condition$
                %s%s
                end""".formatted("$expr$", computeIndent(element), "$END$");
    }

    @Override
    public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
        // `condition` starts as `true` and is a tab stop (the `true` flag), so the user edits it
        // before the caret reaches `$END$`.
        Expression expr = new TextExpression("true");
        template.addVariable("condition", expr, true);
    }
}
