/*
 * Provides the "puts" postfix template, which turns the outermost expression before the caret into
 * the argument of a puts call.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

final class RubyPutsPostfixTemplate extends RubyExpressionStringBasedPostfixTemplate<RCall> {

    RubyPutsPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
        // selectorTopmost offers one candidate, so the outermost expression is printed, not an
        // inner part of it.
        super("puts", "puts expr", RubyPostfixUtil.selectorTopmost(), provider);
    }

    @Override
    public @NotNull String getTemplateString(@NotNull PsiElement element) {
        return "puts $expr$$END$";
    }

    @Override
    public @NotNull RPsiElement getPlaceholderExpression(@NotNull RCall newExprTemplate) {
        // The parsed template is a call, and its argument list stands where the selected
        // expression goes.
        return newExprTemplate.getCallArguments();
    }
}
