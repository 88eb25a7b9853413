package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;

public abstract class RClassBase {
  /** The superclass of a class that names none. */
  public static final FQN OBJECT_FQN = FQN.of("Object");

  /** The statements of the class, after its name and superclass. */
  public abstract RBodyStatement getBody();
}
