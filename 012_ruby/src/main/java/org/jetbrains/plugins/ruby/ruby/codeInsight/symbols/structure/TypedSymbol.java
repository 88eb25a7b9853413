package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * A symbol that knows the type of its value (as a method its return type) in a context.
 */
public interface TypedSymbol extends Symbol {
  /**
   * Overloads Symbol.getType(), which gives the symbol's kind, not its value's type.
   */
  @NotNull
  RType getType(@NotNull Context context);
}
