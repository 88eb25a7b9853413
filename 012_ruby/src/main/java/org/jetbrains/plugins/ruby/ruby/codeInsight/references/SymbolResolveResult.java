package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * A reference resolved to a symbol; the element is the symbol's own.
 */
public class SymbolResolveResult implements ResolveResult {
  public static final ResolveResult[] EMPTY_RESULT = new ResolveResult[0];

  protected final Symbol mySymbol;
  private final boolean myValidResult;

  public SymbolResolveResult(@NotNull Symbol symbol, boolean validResult) {
    mySymbol = symbol;
    myValidResult = validResult;
  }

  public @NotNull Symbol getSymbol() {
    return mySymbol;
  }

  @Override
  public PsiElement getElement() {
    return mySymbol.getPsiElement();
  }

  @Override
  public boolean isValidResult() {
    return myValidResult;
  }

  /** The one valid result of resolving to the symbol. */
  public static ResolveResult @NotNull [] create(@NotNull Symbol symbol) {
    return create(symbol, true);
  }

  public static ResolveResult @NotNull [] create(@NotNull Symbol symbol, boolean validResult) {
    return new ResolveResult[]{new SymbolResolveResult(symbol, validResult)};
  }
}
