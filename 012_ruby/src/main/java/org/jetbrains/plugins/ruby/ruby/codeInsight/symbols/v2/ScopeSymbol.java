package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public interface ScopeSymbol {
  boolean isInnerReferenceToMe(FQN fQN);
}
