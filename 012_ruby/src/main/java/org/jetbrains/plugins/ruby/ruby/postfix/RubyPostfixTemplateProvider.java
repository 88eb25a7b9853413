/*
 * Registers the Ruby postfix templates with the platform. One immutable set holds every template,
 * and each template is built with this provider as its owner. The expansion hooks do nothing, and
 * preCheck hands back the file copy it is given.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RubyPostfixTemplateProvider implements PostfixTemplateProvider {
  /**
   * Set.of throws IllegalArgumentException if any two entries are equal, and its iteration order
   * is unspecified; the "!"/"not" and "!!"/"bool" pairs are distinct instances with different
   * keys.
   */
  private final Set<PostfixTemplate> myTemplates = Set.of(
    new RubyBangPostfixTemplate("!", this),
    new RubyBangPostfixTemplate("not", this),
    new RubyDoubleBangPostfixTemplate("!!", this),
    new RubyDoubleBangPostfixTemplate("bool", this),
    new RubyCasePostfixTemplate(this),
    new RubyIfModifierPostfixTemplate(this),
    new RubyIfStatementPostfixTemplate(this),
    new RubyParenthesizedPostfixTemplate(this),
    new RubyPutsPostfixTemplate(this),
    new RubyReturnPostfixTemplate(this),
    new RubySelfPostfixTemplate(this),
    new RubyUnlessModifierPostfixTemplate(this),
    new RubyUnlessStatementPostfixTemplate(this),
    new RubyUntilModifierPostfixTemplate(this),
    new RubyUntilStatementPostfixTemplate(this),
    new RubyVariablePostfixTemplate(this),
    new RubyWhileModifierPostfixTemplate(this),
    new RubyWhileStatementPostfixTemplate(this)
  );

  @Override
  public @NotNull Set<@NotNull PostfixTemplate> getTemplates() {
    return myTemplates;
  }

  @Override
  public boolean isTerminalSymbol(char currentChar) {
    // Marks '.' and '!' as the characters that may separate an expression from a template key.
    return currentChar == '.' || currentChar == '!';
  }

  @Override
  public void preExpand(@NotNull PsiFile file, @NotNull Editor editor) {}

  @Override
  public void afterExpand(@NotNull PsiFile file, @NotNull Editor editor) {}

  @Override
  public @NotNull PsiFile preCheck(@NotNull PsiFile copyFile, @NotNull Editor realEditor, int currentOffset) {
    // Templates are checked against the given copy as it is, with no changes.
    return copyFile;
  }
}
