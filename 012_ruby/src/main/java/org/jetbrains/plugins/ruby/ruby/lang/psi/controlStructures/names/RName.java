package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/**
 * The name of a class, module or method definition.
 */
public interface RName extends RPsiElement {

  /** The name as written, with its qualifier ({@code A::B::C}). */
  FQN getFQN();
}
