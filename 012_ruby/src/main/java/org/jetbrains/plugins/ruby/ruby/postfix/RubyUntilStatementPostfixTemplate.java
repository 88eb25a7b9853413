package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** {@code expr.until} becomes an {@code until expr ... end} loop with the caret in its body. */
final class RubyUntilStatementPostfixTemplate extends RubyStringBasedPostfixTemplate {
  RubyUntilStatementPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
    super("until", "until expr …", RubyPostfixUtil.selectorTopmost(), provider);
  }

  @Override
  public @NotNull String getTemplateString(@NotNull PsiElement element) {
    // Example: an expression on a line indented by two spaces gives a body line indented by four,
    // with the caret there.
    return "until %s\n%s%s\nend".formatted("$expr$", computeIndent(element), "$END$");
  }
}
