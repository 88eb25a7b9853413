// Stand-in for the host platform: a usage found in a file, kept as its element.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
  public static final UsageInfo[] EMPTY_ARRAY = new UsageInfo[0];

  private final PsiElement element;
  /** The usage's range in its element; null for the whole element. */
  private final com.intellij.openapi.util.TextRange rangeInElement;

  public UsageInfo(PsiElement element) {
    this.element = element;
    this.rangeInElement = null;
  }

  /** A usage through a reference: its element and range. */
  public UsageInfo(com.intellij.psi.PsiReference reference) {
    this.element = reference.getElement();
    this.rangeInElement = reference.getRangeInElement();
  }

  /** A usage in the range of the element; offsets of -1 stand for the whole element. */
  public UsageInfo(PsiElement element, int startOffset, int endOffset) {
    this.element = element;
    this.rangeInElement = startOffset < 0 || endOffset < 0 ? null : new com.intellij.openapi.util.TextRange(startOffset, endOffset);
  }

  /**
   * isNonCodeUsage is dropped here; the platform stores it in the usage.
   */
  public UsageInfo(PsiElement element, int startOffset, int endOffset, boolean isNonCodeUsage) {
    this.element = element;
    this.rangeInElement = new com.intellij.openapi.util.TextRange(startOffset, endOffset);
  }

  public PsiElement getElement() {
    return element != null && element.isValid() ? element : null;
  }

  /** The reference of the usage's element, or null. */
  public com.intellij.psi.PsiReference getReference() {
    PsiElement element = getElement();
    return element != null ? element.getReference() : null;
  }

  public boolean isValid() {
    return getElement() != null;
  }

  /** The usage's file and range; null when its element is gone or lies in no file. */
  public com.intellij.psi.SmartPsiFileRange getPsiFileRange() {
    PsiElement element = getElement();
    com.intellij.psi.PsiFile file = element != null ? element.getContainingFile() : null;
    if (file == null) return null;
    com.intellij.openapi.util.TextRange range = rangeInElement == null ? element.getTextRange()
      : rangeInElement.shiftRight(element.getTextRange().getStartOffset());
    // A fixed range here; the platform's smart range follows later edits.
    return new com.intellij.psi.SmartPsiFileRange() {
      @Override
      public com.intellij.psi.PsiFile dereference() {
        return file.isValid() ? file : null;
      }

      @Override
      public com.intellij.openapi.util.Segment getRange() {
        return range;
      }
    };
  }
}
