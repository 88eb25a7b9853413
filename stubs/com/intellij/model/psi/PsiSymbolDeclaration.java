// Stand-in for the host platform: where in an element a symbol is declared.
package com.intellij.model.psi;

import com.intellij.model.Symbol;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface PsiSymbolDeclaration {
  PsiElement getDeclaringElement();

  TextRange getRangeInDeclaringElement();

  Symbol getSymbol();

  /** The declared range in the file: the range in the element shifted by the element's start. */
  default TextRange getAbsoluteRange() {
    return getRangeInDeclaringElement().shiftRight(getDeclaringElement().getTextRange().getStartOffset());
  }
}
