package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

public interface RAliasStatementImpl {
  int getOriginalTextOffset();
}
