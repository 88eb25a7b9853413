package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public abstract class RClassBase {
  /** The superclass of a class that names none. */
  public static final FQN OBJECT_FQN = FQN.of("Object");
}
