/*
 * Conditional block statement with a condition, a then block, an else block and an end token;
 * unlike RIfStatement, it declares no elsif blocks.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;

public interface RUnlessStatement extends RConditionalStatement, RBlockStatement {
  RCompoundStatement getThenBlock();

  RElseBlock getElseBlock();

  RCondition getCondition();
}
