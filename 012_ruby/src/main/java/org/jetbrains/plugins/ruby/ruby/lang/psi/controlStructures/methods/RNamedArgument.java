package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public interface RNamedArgument extends RArgument {
  /** The selector name before the parameter ({@code withB} in {@code withB: b}). */
  RIdentifier getNameIdentifier();
}
