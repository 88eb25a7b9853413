package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RForStatement extends RLoopStatement, RBlockStatement {
  RPsiElement getExpression();

  RPsiElement getVariable();

  /** The statements of the loop, after {@code in ... do}. */
  default RCompoundStatement getBody() {
    // Delegates so that for loops and other loops find their body the same way.
    return getLoopBody();
  }
}
