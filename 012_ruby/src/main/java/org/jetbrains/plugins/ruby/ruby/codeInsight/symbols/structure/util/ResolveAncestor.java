package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * One place a member lookup looks in: the symbol itself, a prepended or included module, a superclass.
 */
public final class ResolveAncestor {
  /**
   * Has no equals of its own, so two ancestors wrapping one symbol are distinct objects.
   */
  @NotNull private final Symbol mySymbol;

  public ResolveAncestor(@NotNull Symbol symbol) {
    mySymbol = symbol;
  }

  @NotNull
  public Symbol getSymbol() {
    return mySymbol;
  }

  @Override
  public String toString() {
    return "ResolveAncestor{" + mySymbol + "}";
  }
}
