package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

/** How a generic type's argument varies with the type: {@code out}, {@code in} or neither. */
public enum RubyVariance {
  /**
   * COVARIANT matches out, CONTRAVARIANT matches in, and INVARIANT allows neither.
   */
  COVARIANT, CONTRAVARIANT, INVARIANT
}
