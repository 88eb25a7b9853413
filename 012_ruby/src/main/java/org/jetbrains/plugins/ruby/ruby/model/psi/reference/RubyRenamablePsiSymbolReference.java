/*
 * Marks a Ruby symbol reference as both searchable and renamable by joining the two interfaces.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference;

import org.jetbrains.plugins.ruby.model.psi.reference.RenamablePsiSymbolReference;

public interface RubyRenamablePsiSymbolReference extends RubySearchablePsiSymbolReference, RenamablePsiSymbolReference {
}
