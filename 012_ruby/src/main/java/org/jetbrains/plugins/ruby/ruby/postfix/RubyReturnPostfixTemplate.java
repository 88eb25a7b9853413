/*
 * Provides the "return" postfix template, which puts return in front of the outermost expression
 * before the caret.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;

final class RubyReturnPostfixTemplate extends RubyExpressionStringBasedPostfixTemplate<RReturnStatement> {

    RubyReturnPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
        super("return", "return expr", RubyPostfixUtil.selectorTopmost(), provider);
    }

    @Override
    public @NotNull String getTemplateString(@NotNull PsiElement element) {
        // $END$ leaves the caret right after the returned expression.
        return "return $expr$$END$";
    }

    @Override
    public @NotNull RPsiElement getPlaceholderExpression(@NotNull RReturnStatement newExprTemplate) {
        // The return statement's value list stands for the selected expression; requireNonNull
        // throws if the parsed template has no value list.
        return Objects.requireNonNull(newExprTemplate.getReturnList());
    }
}
