package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** {@code name.self} becomes {@code self.name}: a bare name called on self. Only identifiers qualify. */
final class RubySelfPostfixTemplate extends RubyStringBasedPostfixTemplate {
  RubySelfPostfixTemplate(@NotNull PostfixTemplateProvider provider) {
    super("self", "self.expr", RubyPostfixUtil.selectorIdentifier(), provider);
  }

  @Override
  public @NotNull String getTemplateString(@NotNull PsiElement element) {
    // $expr$ takes the selected identifier's text, and $END$ leaves the caret after it.
    return "self.$expr$$END$";
  }
}
