/*
 * Postfix template that wraps the topmost selected Ruby expression as the condition of a
 * multi-line `while` loop, with an empty body line and a closing `end`.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

final class RubyWhileStatementPostfixTemplate extends RubyStringBasedPostfixTemplate {
  RubyWhileStatementPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
    super("while", "while expr …", RubyPostfixUtil.selectorTopmost(), provider);
  }

  @Override
  public @NotNull String getTemplateString(@NotNull PsiElement element) {
    // For `x.while` this builds `while x`, then a body line holding computeIndent's text followed
    // by the caret, then `end` on its own line.
    return "while %s\n%s%s\nend".formatted("$expr$", computeIndent(element), "$END$");
  }
}
