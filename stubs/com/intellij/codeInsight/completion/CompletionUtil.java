// Stand-in for the host platform: the completion helpers; the marker text completion inserts at the caret.
package com.intellij.codeInsight.completion;

public final class CompletionUtil {
  public static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz ";
  public static final String DUMMY_IDENTIFIER_TRIMMED = "IntellijIdeaRulezzz";

  private CompletionUtil() {
  }

  /** The element of the file completion was invoked in for an element of its copy; no copies are made here. */
  public static <T extends com.intellij.psi.PsiElement> T getOriginalElement(T element) {
    return element;
  }

  /** The original of the element, or the element itself; no copies are made here. */
  public static <T extends com.intellij.psi.PsiElement> T getOriginalOrSelf(T element) {
    return getOriginalElement(element);
  }
}
