package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An element with a qualified name: a file's top level, a class, a module, a method, a constant.
 */
public interface RElementWithFQN extends RPsiElement {
  /** The name as written, with the names of the enclosing classes and modules. */
  FQN getFQNWithNesting();
}
