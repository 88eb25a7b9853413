/*
 * Builds an until modifier from a selected expression: an editable statement, seeded with nil,
 * goes before until and the expression after it.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** {@code expr.untilm} becomes {@code statement until expr}, the statement starting as {@code nil}. */
final class RubyUntilModifierPostfixTemplate extends RubyStringBasedPostfixTemplate {
  RubyUntilModifierPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
    super("untilm", "statement until expr", RubyPostfixUtil.selectorAllExpressionsWithCurrentOffset(), provider);
  }

  @Override
  public @NotNull String getTemplateString(@NotNull PsiElement element) {
    // Formatting the literals gives "$statement$ until $expr$$END$", so the caret lands after the
    // condition.
    return "$statement$ until %s%s".formatted("$expr$", "$END$");
  }

  @Override
  public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
    // Marked always-stop, so the editor halts on the nil statement for the user to replace.
    template.addVariable("statement", new TextExpression("nil"), true);
  }
}
