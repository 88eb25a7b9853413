package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public interface RStubNamespaceElement<T> {

  FQN getFQNWithNesting();

}
