package org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Wraps statements between a prefix (such as {@code if condition}) and a suffix ({@code end} unless a surrounder
 * says otherwise), then selects a range of the new element for the user to fill in.
 */
public abstract class RubySurrounderBase {
  public abstract String getSurroundPrefix();

  public String getSurroundSuffix() {
    return "\nend";
  }

  /** The range of the new element to select, or null to select nothing. */
  public abstract TextRange getTextRange(RPsiElement element);

  public boolean isApplicable(PsiElement[] elements) {
    return elements.length > 0;
  }
}
