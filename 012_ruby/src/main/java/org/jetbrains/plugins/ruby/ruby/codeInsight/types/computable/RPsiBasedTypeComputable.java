package org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

/** A type computed from the resolved symbol and the reference it was reached through; null when it knows none. */
public interface RPsiBasedTypeComputable {
  /**
   * This may return null, which callers must treat as no type known.
   */
  RType getType(Symbol symbol, RReference ref);
}
