package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

/**
 * An integer literal. BigInteger keeps values beyond the long range exact.
 */
public interface RIntegerConstant extends RNumericConstant {
  /** The number written, or null when it cannot be read. */
  java.math.BigInteger getValue();
}
