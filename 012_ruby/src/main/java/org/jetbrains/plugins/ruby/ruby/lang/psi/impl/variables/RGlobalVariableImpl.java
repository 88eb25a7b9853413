package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

public interface RGlobalVariableImpl extends RGlobalVariable {
  /** True where the variable is assigned, which declares it. */
  boolean isDeclaration();
}
