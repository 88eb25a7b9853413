package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

/**
 * Helpers of the Ruby completion providers.
 */
public final class RubyCompletionProviderUtil {
  private RubyCompletionProviderUtil() {
  }

  /** The nearest sibling before the element that is not white space. */
  public static PsiElement getPrevNotWhitespaceSibling(PsiElement element) {
    PsiElement sibling = element.getPrevSibling();
    while (sibling instanceof PsiWhiteSpace) sibling = sibling.getPrevSibling();
    return sibling;
  }
}
