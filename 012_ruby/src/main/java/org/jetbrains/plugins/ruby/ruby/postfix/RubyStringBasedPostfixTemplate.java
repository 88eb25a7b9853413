package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * A Ruby postfix template given as a template text; the body lines of the block forms are indented from the
 * line the expression stands on.
 */
abstract class RubyStringBasedPostfixTemplate extends StringBasedPostfixTemplate {
  /** The indent Ruby code uses for one level. */
  private static final String INDENT_UNIT = "  ";

  RubyStringBasedPostfixTemplate(@NotNull String name,
                                 @NotNull String example,
                                 @NotNull PostfixTemplateExpressionSelector selector,
                                 @NotNull PostfixTemplateProvider provider) {
    super(name, example, selector, provider);
  }

  /** The indent of a body line: the indent of the element's line and one level more. */
  protected static @NotNull String computeIndent(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    // Without the file's text the line indent is unknown, so only one level is returned.
    String text = file == null ? null : file.getText();
    if (text == null) return INDENT_UNIT;
    // The search starts just before the element, so an element at a line's start finds the
    // previous newline. With no newline before it, the -1 becomes 0, the file start. Example: in
    // "x\n  foo" with the element at 4, lineStart is 2 and the result is four spaces.
    int lineStart = text.lastIndexOf('\n', element.getTextRange().getStartOffset() - 1) + 1;
    int indentEnd = lineStart;
    while (indentEnd < text.length() && (text.charAt(indentEnd) == ' ' || text.charAt(indentEnd) == '\t')) indentEnd++;
    return text.substring(lineStart, indentEnd) + INDENT_UNIT;
  }
}
