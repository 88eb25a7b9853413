package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public interface RNamespace {
  FQN getFQNWithNesting();
}
