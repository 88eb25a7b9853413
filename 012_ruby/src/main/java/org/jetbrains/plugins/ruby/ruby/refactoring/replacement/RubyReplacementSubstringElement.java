/*
 * Stands for a part of an interpolating string literal chosen for extraction; the literal is the
 * expression and the only occurrence, so replaceAll changes nothing. Replacing rebuilds the
 * literal's text with the selected range swapped for an interpolation of the new name, then parses
 * that text into a new literal that takes the old one's place. The declaration puts the selected
 * text between double quotes.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.replacement;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;

/**
 * A part of an interpolating string literal selected for extraction: the part becomes a string
 * value of its own, and the literal reads it back through {@code #{name}}.
 */
public class RubyReplacementSubstringElement extends RubyReplacementBase {
  /**
   * Put between double quotes exactly as given by getExtractedText.
   */
  private final String mySubstring;
  private final TextRange myRange;

  /**
   * @param range the selected part, relative to the start of the string literal
   */
  public RubyReplacementSubstringElement(@NotNull PsiElement element,
                                         @NotNull RPsiElement stringLiteral,
                                         @Nullable RPsiElement context,
                                         @NotNull String substring,
                                         @NotNull TextRange range) {
    super(element, stringLiteral);
    mySubstring = substring;
    myRange = range;
  }

  @Override
  public @NotNull List<PsiElement> getOccurrences() {
    final RPsiElement expression = getExpression();
    // No occurrences once the expression is null; otherwise only the literal itself.
    return expression == null ? Collections.emptyList() : Collections.singletonList(expression);
  }

  @Override
  public void replaceOccurrences(@NotNull Project project, @NotNull String replacement, boolean replaceAll) {
    final RPsiElement literal = getExpression();
    if (literal == null) return;
    final String text = literal.getText();
    // Offsets count from the literal's first character, its quote. Example: text "ab cd" with
    // range 1..3 and replacement s gives "#{s} cd". Offsets past the text make substring throw.
    final String newText = text.substring(0, myRange.getStartOffset()) + "#{" + replacement + "}" + text.substring(myRange.getEndOffset());
    // The whole literal is parsed anew in its own context and put in place of the old element.
    literal.replace(RubyElementFactoryCore.createExpressionFromText(literal, newText));
  }

  @Override
  public boolean isStatement() {
    // The part lies inside a string, so it never forms a statement of its own.
    return false;
  }

  @Override
  public @NotNull String getExtractedText(@NotNull String name, boolean isKeywordInitializer, boolean isListAllowed) {
    // Example: name s and substring ab give s = "ab", or s: "ab" for a keyword initializer.
    return name + (isKeywordInitializer ? ": " : " = ") + "\"" + mySubstring + "\"";
  }
}
