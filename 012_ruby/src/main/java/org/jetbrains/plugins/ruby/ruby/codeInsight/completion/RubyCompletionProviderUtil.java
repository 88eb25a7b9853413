package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

/**
 * Helpers of the Ruby completion providers.
 */
public final class RubyCompletionProviderUtil {
  private RubyCompletionProviderUtil() {
  }

  /** Whether an item with this lookup string can be added: the completion goes on and the prefix matches it. */
  public static boolean lookupStringShouldBeProcessed(String lookupString, CompletionResultSet result) {
    return !result.isStopped() && result.getPrefixMatcher().prefixMatches(lookupString);
  }

  /** The nearest sibling before the element that is not white space. */
  public static PsiElement getPrevNotWhitespaceSibling(PsiElement element) {
    PsiElement sibling = element.getPrevSibling();
    while (sibling instanceof PsiWhiteSpace) sibling = sibling.getPrevSibling();
    return sibling;
  }
}
