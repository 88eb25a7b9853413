/*
 * A context hands out its components by class through getComponent or withComponent; copy and join
 * let a component follow the context where paths split and meet, and
 * processNewMergedSymbolicExpressions gets the two joined components with the merged expressions
 * recording each side's value.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;

import java.util.Collection;

/**
 * One kind of facts a symbolic execution context carries along the instruction graph.
 */
public interface SymbolicContextComponent {
  SymbolicContextComponent copy();

  SymbolicContextComponent join(SymbolicContextComponent another);

  void processNewMergedSymbolicExpressions(SymbolicContextComponent left,
                                           SymbolicContextComponent right,
                                           Collection<MergedSymbolicExpressionInfo> infoList);

  void fun(SymbolicExecutionContext context, SymbolicExpressionProvider symbolicExpressionProvider, Instruction instruction);
}
