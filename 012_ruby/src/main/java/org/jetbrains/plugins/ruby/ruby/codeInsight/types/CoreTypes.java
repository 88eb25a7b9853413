package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

/**
 * Fixnum and Bignum are listed beside Integer so that code naming those classes is also taken for
 * a number.
 */
public class CoreTypes {
  /** The core classes of numbers. */
  public static final String[] NUMBERS = {"Integer", "Fixnum", "Bignum", "Float", "Rational", "Complex"};
  /** The core classes of strings. */
  public static final String[] STRINGS = {"String"};
}
