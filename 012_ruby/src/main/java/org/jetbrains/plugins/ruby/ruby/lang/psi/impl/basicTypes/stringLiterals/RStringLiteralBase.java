package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/** The element of a string literal (the implementation is not part of the sources). */
public abstract class RStringLiteralBase implements RStringLiteral {
  /**
   * True when {@code #{...}} is expanded in the literal: not in single quotes, {@code %q}, {@code %w}, {@code %i}
   * or a heredoc whose name is single-quoted.
   */
  public boolean supportsInterpolation() {
    // With no beginning element the text is empty, and interpolation counts as supported.
    final PsiElement beginning = getStringBeginning();
    final String text = beginning == null ? "" : beginning.getText();
    return !(text.contains("'") || text.startsWith("%q") || text.startsWith("%w") || text.startsWith("%i"));
  }
}
