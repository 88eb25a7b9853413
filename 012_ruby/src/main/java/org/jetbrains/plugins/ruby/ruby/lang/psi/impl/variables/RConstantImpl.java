package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * The element of a constant name (the implementation is not part of the sources).
 */
public abstract class RConstantImpl implements RConstant {
  public abstract boolean isInParameterPosition();
}
