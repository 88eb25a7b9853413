/*
 * Joins the Ruby symbol reference type with the generic searchable-reference contract, adding no
 * members.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference;

import org.jetbrains.plugins.ruby.model.psi.reference.SearchablePsiSymbolReference;

public interface RubySearchablePsiSymbolReference extends RubyPsiSymbolReference, SearchablePsiSymbolReference {
}
