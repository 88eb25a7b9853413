package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

/**
 * A float literal. Its value is only as exact as a double.
 */
public interface RFloatConstant extends RNumericConstant {
  /** The number written, or null when it cannot be read. */
  Double getValue();
}
