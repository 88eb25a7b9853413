/*
 * Wraps a resolved symbol as a platform resolve result with a validity flag, and reports the
 * symbol's own PSI element as the result element.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * A reference resolved to a symbol; the element is the symbol's own. The empty result has no symbol.
 */
public class SymbolResolveResult implements ResolveResult {
  /**
   * Shared result that has no symbol and is not valid, so its element is null.
   */
  public static final SymbolResolveResult EMPTY_RESULT = new SymbolResolveResult();

  protected final Symbol mySymbol;
  private final boolean myValidResult;

  public SymbolResolveResult(@NotNull Symbol symbol, boolean validResult) {
    mySymbol = symbol;
    myValidResult = validResult;
  }

  /**
   * Used only by the empty result; the public constructor takes a symbol marked not null.
   */
  private SymbolResolveResult() {
    mySymbol = null;
    myValidResult = false;
  }

  public @Nullable Symbol getSymbol() {
    return mySymbol;
  }

  @Override
  public PsiElement getElement() {
    // Null for the empty result, otherwise whatever PSI element the symbol reports.
    return mySymbol != null ? mySymbol.getPsiElement() : null;
  }

  @Override
  public boolean isValidResult() {
    return myValidResult;
  }

  /** The valid result of resolving to the symbol. */
  public static @NotNull SymbolResolveResult create(@NotNull Symbol symbol) {
    return create(symbol, true);
  }

  public static @NotNull SymbolResolveResult create(@NotNull Symbol symbol, boolean validResult) {
    return new SymbolResolveResult(symbol, validResult);
  }
}
