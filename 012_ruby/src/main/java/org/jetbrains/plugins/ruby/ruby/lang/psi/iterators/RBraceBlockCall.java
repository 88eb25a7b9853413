/*
 * A block call written with braces, whose getBlock returns the brace block type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

public interface RBraceBlockCall extends RBlockCall {
  @Override
  RBraceCodeBlock getBlock();
}
