package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public interface RIdentifierImpl extends RIdentifier {
}
