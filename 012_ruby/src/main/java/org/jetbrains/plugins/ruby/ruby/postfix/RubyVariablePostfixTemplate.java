/*
 * Assigns a selected expression to a new variable: an editable name goes before = and the
 * expression after it, and the caret ends after the expression.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** {@code expr.var} becomes {@code name = expr}, the variable's name selected for typing. */
final class RubyVariablePostfixTemplate extends RubyStringBasedPostfixTemplate {
  RubyVariablePostfixTemplate(@NotNull PostfixTemplateProvider provider) {
    super("var", "name = expr", RubyPostfixUtil.selectorTopmost(), provider);
  }

  @Override
  public @NotNull String getTemplateString(@NotNull PsiElement element) {
    return "$name$ = $expr$$END$";
  }

  @Override
  public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
    // The name starts as var and is always stopped at, so typing replaces it; x.var first reads
    // var = x.
    template.addVariable("name", new TextExpression("var"), true);
  }
}
