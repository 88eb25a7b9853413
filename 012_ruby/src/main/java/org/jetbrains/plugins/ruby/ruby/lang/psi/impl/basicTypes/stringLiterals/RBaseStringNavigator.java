package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;

public class RBaseStringNavigator {
  /** The string the element is, or the string it is a direct part of (its delimiter or content), or null. */
  public static RBaseString getByPsiElement(PsiElement element) {
    // Only one level up: deeper parts, such as the inside of a substitution, give null.
    if (element instanceof RBaseString string) return string;
    return element != null && element.getParent() instanceof RBaseString string ? string : null;
  }
}
