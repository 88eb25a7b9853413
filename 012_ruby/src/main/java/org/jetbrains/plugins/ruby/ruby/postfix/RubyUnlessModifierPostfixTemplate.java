/*
 * Turns a selected expression into the condition of an unless modifier. The template text puts an
 * editable statement before unless and the expression after it. The placeholder hook returns the
 * condition of the parsed unless-modifier statement.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RUnlessModStatement;

/** {@code expr.unlessm} becomes {@code statement unless expr}, the statement starting as {@code nil}. */
final class RubyUnlessModifierPostfixTemplate extends RubyExpressionStringBasedPostfixTemplate<RUnlessModStatement> {
  RubyUnlessModifierPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
    super("unlessm", "statement unless expr", RubyPostfixUtil.selectorAllExpressionsWithCurrentOffset(), provider);
  }

  @Override
  public @NotNull String getTemplateString(@NotNull PsiElement element) {
    // END_VARIABLE comes last, so the caret ends after the condition once editing is done.
    return "$statement$ unless %s%s".formatted(EXPR_VARIABLE, END_VARIABLE);
  }

  @Override
  public @NotNull RPsiElement getPlaceholderExpression(@NotNull RUnlessModStatement newExprTemplate) {
    // requireNonNull makes a statement without a condition throw NullPointerException here rather
    // than pass null on.
    return Objects.requireNonNull(newExprTemplate.getCondition());
  }

  @Override
  public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
    // The true flag makes the editor always stop on the statement, which starts as nil, so the
    // user can overwrite it.
    template.addVariable("statement", new TextExpression("nil"), true);
  }
}
