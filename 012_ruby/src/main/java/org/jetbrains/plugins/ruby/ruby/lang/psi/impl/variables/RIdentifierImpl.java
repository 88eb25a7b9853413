package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public interface RIdentifierImpl extends RIdentifier {
  /** Whether the identifier calls a constructor ({@code new} with no receiver). */
  boolean isConstructorLike();
}
