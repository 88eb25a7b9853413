package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import java.util.List;

public interface RStringLiteral extends RBaseString, com.intellij.model.psi.PsiExternalReferenceHost {
  String getContent();

  /**
   * Redeclaring this abstractly hides RBaseString's default, so every implementation must supply
   * it.
   */
  boolean hasExpressionSubstitutions();

  List<PsiElement> getPsiContent();

  /** The literal's value with its escapes resolved. */
  String getContentValue();

  /** The ranges of the content parts (text and interpolations) in the literal, without the quotes. */
  default List<TextRange> getContentRanges() {
    List<TextRange> ranges = new java.util.ArrayList<>();
    // Ranges are made relative to the literal's start. For example, a part at 11..13 of a literal
    // starting at 10 becomes 1..3.
    int start = getTextRange().getStartOffset();
    for (PsiElement part : getPsiContent()) {
      ranges.add(part.getTextRange().shiftLeft(start));
    }
    return ranges;
  }
}
