package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import com.intellij.psi.PsiElement;

/**
 * A string-like literal: a string, symbol list, word list, regular expression or heredoc.
 */
public interface RBaseString extends RExpression {
  String getContent();

  List<RExpressionSubstitution> getExpressionSubstitutions();

  /** True when the literal interpolates expressions ({@code #{...}}). */
  default boolean hasExpressionSubstitutions() {
    // Relies on getExpressionSubstitutions never returning null. An empty list means none.
    return !getExpressionSubstitutions().isEmpty();
  }

  /** The opening delimiter, or null. */
  PsiElement getStringBeginning();

  /** The closing delimiter, or null. */
  PsiElement getStringEnding();
}
