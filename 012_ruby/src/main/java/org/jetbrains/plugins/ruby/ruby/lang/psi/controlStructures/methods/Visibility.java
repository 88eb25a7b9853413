package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

/**
 * The visibility of a Ruby method, as set by {@code public}, {@code protected} and {@code private}.
 */
public enum Visibility {
  PUBLIC, PROTECTED, PRIVATE
}
