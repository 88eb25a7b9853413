// Stand-in for the host platform: turns PSI elements into symbols (a symbol standing for the element itself).
package com.intellij.model.psi;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.psi.PsiElement;

public final class PsiSymbolService {
  private static final PsiSymbolService INSTANCE = new PsiSymbolService();

  public static PsiSymbolService getInstance() {
    return INSTANCE;
  }

  public Symbol asSymbol(PsiElement element) {
    return new ElementSymbol(element);
  }

  public PsiElement extractElementFromSymbol(Symbol symbol) {
    return symbol instanceof ElementSymbol elementSymbol ? elementSymbol.element() : null;
  }

  private record ElementSymbol(PsiElement element) implements Symbol {
    @Override
    public Pointer<ElementSymbol> createPointer() {
      return () -> element.isValid() ? this : null;
    }
  }
}
