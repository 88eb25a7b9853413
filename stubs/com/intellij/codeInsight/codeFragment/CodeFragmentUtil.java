// Stand-in for the host platform: where elements lie relative to a selected text range.
package com.intellij.codeInsight.codeFragment;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class CodeFragmentUtil {
  /** Before the range when it ends at or before its start, after it when it starts at or after its end, else inside. */
  public static Position getPosition(PsiElement element, int startOffset, int endOffset) {
    TextRange range = element.getTextRange();
    if (range.getEndOffset() <= startOffset) return Position.BEFORE;
    if (range.getStartOffset() >= endOffset) return Position.AFTER;
    return Position.INSIDE;
  }

  /** Whether the element lies wholly within the range. */
  public static boolean elementFit(PsiElement element, int start, int end) {
    return element != null && start <= element.getTextRange().getStartOffset() && element.getTextRange().getEndOffset() <= end;
  }
}
