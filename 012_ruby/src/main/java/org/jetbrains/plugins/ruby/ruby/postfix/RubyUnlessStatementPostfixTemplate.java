/*
 * Wraps a selected expression in a multi-line unless block. The expression becomes the condition,
 * and an indented body line holds the caret before end. The placeholder hook finds the identifier
 * inside the parsed condition.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

/** {@code expr.unless} becomes an {@code unless expr ... end} block with the caret in its body. */
final class RubyUnlessStatementPostfixTemplate extends RubyExpressionStringBasedPostfixTemplate<RUnlessStatement> {
  RubyUnlessStatementPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
    super("unless", "unless expr …", RubyPostfixUtil.selectorAllExpressionsWithCurrentOffset(), provider);
  }

  @Override
  public @NotNull String getTemplateString(@NotNull PsiElement element) {
    // Example: an expression on a line indented by four spaces gets a six-space body line, because
    // computeIndent adds two. The unless and end lines have no indent of their own.
    return """
      unless %s
      %s%s
      end""".formatted(EXPR_VARIABLE, computeIndent(element), END_VARIABLE);
  }

  @Override
  public @NotNull RPsiElement getPlaceholderExpression(@NotNull RUnlessStatement newExprTemplate) {
    // Returns the identifier child of the condition, not the condition itself; requireNonNull
    // throws if the condition holds none.
    return Objects.requireNonNull(PsiTreeUtil.getChildOfType(newExprTemplate.getCondition(), RIdentifier.class));
  }
}
