/*
 * Reference for plain Ruby symbols. It never resolves to a symbol of its own: resolveToSymbol
 * always returns the empty result. Its candidate filter rejects instance and class fields.
 * Fallback adds no behaviour and differs only by its type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

public class RSymbolReference extends RSymbolOrAssocKeyReference {

  public RSymbolReference(@NotNull RSymbol e) {
    super(e);
  }

  @Override
  @NotNull
  public SymbolResolveResult resolveToSymbol() {
    return SymbolResolveResult.EMPTY_RESULT;
  }

  @Override
  protected @NotNull Predicate<Symbol> createFilter() {
    // negate turns the type match into an exclusion. A symbol of type INSTANCE_FIELD or
    // CLASS_FIELD is rejected, and every other type passes.
    return Symbol.Filter.byTypes(new TypeSet(Type.INSTANCE_FIELD, Type.CLASS_FIELD))
            .negate();
  }

  /**
   * Overrides nothing, so it resolves, filters and completes exactly as RSymbolReference. Callers
   * can tell it apart only by its class.
   */
  public static class Fallback extends RSymbolReference {

    public Fallback(@NotNull RSymbol e) {
      super(e);
    }
  }
}
