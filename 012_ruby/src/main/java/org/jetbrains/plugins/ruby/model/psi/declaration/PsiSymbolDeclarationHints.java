package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a caller wants from the declarations of an element: those of one symbol, or all of them.
 */
public final class PsiSymbolDeclarationHints {
  /**
   * No symbol, so every declaration is accepted.
   */
  public static final PsiSymbolDeclarationHints NO_HINTS = new PsiSymbolDeclarationHints(null);

  private final @Nullable Symbol mySymbol;

  private PsiSymbolDeclarationHints(@Nullable Symbol symbol) {
    mySymbol = symbol;
  }

  public static @NotNull PsiSymbolDeclarationHints symbolHint(@NotNull Symbol symbol) {
    return new PsiSymbolDeclarationHints(symbol);
  }

  public boolean accepts(@NotNull PsiSymbolDeclaration declaration) {
    // With a hinted symbol, only declarations whose symbol equals it are accepted.
    return mySymbol == null || mySymbol.equals(declaration.getSymbol());
  }
}
