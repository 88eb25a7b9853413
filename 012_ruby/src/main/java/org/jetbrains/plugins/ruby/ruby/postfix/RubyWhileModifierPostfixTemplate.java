/*
 * Postfix template that turns a selected Ruby expression into the condition of a `while` statement
 * modifier, with a placeholder statement in front for the user to fill in.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

final class RubyWhileModifierPostfixTemplate extends RubyStringBasedPostfixTemplate {
  RubyWhileModifierPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
    super("whilem", "statement while expr", RubyPostfixUtil.selectorAllExpressionsWithCurrentOffset(), provider);
  }

  @Override
  public @NotNull String getTemplateString(@NotNull PsiElement element) {
    // The format call only places the placeholders, giving `$statement$ while $expr$$END$`. For
    // `ready.whilem` this expands to `nil while ready`, and the caret finishes after the
    // condition.
    return "$statement$ while %s%s".formatted("$expr$", "$END$");
  }

  @Override
  public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
    // Registers the statement placeholder with default text `nil` and marks it as a stop that is
    // always visited, so the user lands on `nil` to replace it before the caret moves to the end.
    template.addVariable("statement", new TextExpression("nil"), true);
  }
}
