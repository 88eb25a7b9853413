/*
 * Interface that adds nothing to RSymbol; implementors get only its contract.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

public interface RSymbolImpl extends RSymbol {
}
