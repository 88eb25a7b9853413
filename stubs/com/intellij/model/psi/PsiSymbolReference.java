// Stand-in for the host platform: a reference from a range of an element to symbols.
package com.intellij.model.psi;

import com.intellij.model.Symbol;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.Collection;

public interface PsiSymbolReference {
  PsiElement getElement();

  TextRange getRangeInElement();

  Collection<? extends Symbol> resolveReference();

  /** The text of the reference's range in its element. */
  static String getReferenceText(PsiSymbolReference reference) {
    return reference.getRangeInElement().substring(reference.getElement().getText());
  }

  /** The reference's range in the file. */
  default TextRange getAbsoluteRange() {
    return getRangeInElement().shiftRight(getElement().getTextRange().getStartOffset());
  }

  default boolean resolvesTo(Symbol target) {
    return resolveReference().contains(target);
  }
}
