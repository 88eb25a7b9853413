/*
 * Combines two symbol-based type computables: both are asked for the symbol's type, and their
 * answers are joined with RTypeUtil.union.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

/** The union of the types of two computables; one that knows none adds nothing. */
public class OrSymbolTypeComputable implements RSymbolBasedTypeComputable {
  private final RSymbolBasedTypeComputable myFirst;
  private final RSymbolBasedTypeComputable mySecond;

  public OrSymbolTypeComputable(RSymbolBasedTypeComputable first, RSymbolBasedTypeComputable second) {
    myFirst = first;
    mySecond = second;
  }

  @Override
  public RType getType(Symbol symbol) {
    RType first = myFirst.getType(symbol);
    RType second = mySecond.getType(symbol);
    // A null answer is replaced by REmptyType.INSTANCE before the union, so union never sees null.
    // Both computables are always asked, even when the first already gives a type.
    return RTypeUtil.union(first != null ? first : REmptyType.INSTANCE, second != null ? second : REmptyType.INSTANCE);
  }
}
