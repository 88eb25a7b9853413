package org.jetbrains.plugins.ruby.ruby.templates;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;

public final class RubyLiveTemplateContextType {
  private RubyLiveTemplateContextType() {
  }

  /**
   * Code, not a comment or the text of a string; the code of a {@code #{...}} inside a string is code.
   */
  public static boolean isInRubyCode(@NotNull PsiElement element) {
    // Walks up to the file. The nearest comment, substitution or string decides, so a string
    // inside a #{...} is text again.
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      if (e instanceof PsiComment) return false;
      if (e instanceof RExpressionSubstitution) return true;
      if (e instanceof RBaseString) return false;
    }
    return true;
  }
}
