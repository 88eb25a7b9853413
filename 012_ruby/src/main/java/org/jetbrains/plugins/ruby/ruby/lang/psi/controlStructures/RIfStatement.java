/*
 * Conditional expression with a then block, a list of elsif blocks and an else block; each elsif
 * block carries its own condition and body.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;

public interface RIfStatement extends RConditionalStatement {
  RCompoundStatement getThenBlock();

  RElseBlock getElseBlock();

  RCondition getCondition();

  List<RElsifBlock> getElsifBlocks();
}
