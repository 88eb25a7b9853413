// Stand-in for the host platform: completion through the references at the completion position.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.util.PairConsumer;

public class LegacyCompletionContributor extends CompletionContributor {
  /** Hands each reference whose range holds the completion offset, from the position up to its file, to the consumer. */
  public static void processReferences(CompletionParameters parameters, CompletionResultSet result,
                                       PairConsumer<? super PsiReference, ? super CompletionResultSet> consumer) {
    PsiElement position = parameters.getPosition();
    int offset = position.getTextRange().getStartOffset();
    for (PsiElement element = position; element != null && !(element instanceof PsiFile); element = element.getParent()) {
      for (PsiReference reference : element.getReferences()) {
        if (reference.getRangeInElement().shiftRight(element.getTextRange().getStartOffset()).containsOffset(offset)) {
          consumer.consume(reference, result);
        }
      }
    }
  }
}
