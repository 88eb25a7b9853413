/*
 * Joins the Ruby searchable declaration contract with RenamablePsiSymbolDeclaration and adds no
 * members of its own.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.declaration;

import org.jetbrains.plugins.ruby.model.psi.declaration.RenamablePsiSymbolDeclaration;

public interface RubyRenamablePsiSymbolDeclaration extends RubySearchablePsiSymbolDeclaration, RenamablePsiSymbolDeclaration {
}
