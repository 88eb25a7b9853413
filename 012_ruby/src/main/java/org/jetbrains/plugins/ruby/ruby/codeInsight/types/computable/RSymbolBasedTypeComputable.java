/*
 * Declares a type computation from the resolved symbol alone; OrSymbolTypeComputable treats a null
 * result as no known type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public interface RSymbolBasedTypeComputable {
  RType getType(Symbol symbol);
}
