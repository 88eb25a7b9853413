package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;

public interface RAliasStatementImpl extends RAliasStatement {
  /** True for an alias of a global variable ({@code alias $new $old}). */
  boolean isGlobalVariableAlias();

  int getOriginalTextOffset();
}
