package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

/**
 * What symbolic execution learned of a method or block: its return value, its arguments' values on entry and the
 * calls its yield statements make.
 */
public interface Summary {
  /** What the summarized method returns; null when no exit gives a value. */
  SymbolicExpression getReturnValue();

  /** The value of each argument on entry, in the order of the argument list. */
  List<SymbolicExpression> getSymbolicExpressionsForArguments();

  /**
   * The calls made by the summarized code's yield statements, each holding the values passed to
   * the block.
   */
  List<SymbolicCall> getYields();
}
