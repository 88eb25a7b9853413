/*
 * Holds a summary's return value, argument values and yield calls exactly as the constructor
 * receives them, with no checks or copies.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

public class SummaryImpl implements Summary {
  private final SymbolicExpression myReturnValue;
  private final List<SymbolicExpression> myArguments;
  private final List<SymbolicCall> myYields;

  /**
   * The lists are kept as given, not copied, so later changes a caller makes to them show through
   * the getters; the return value may be null.
   */
  public SummaryImpl(SymbolicExpression returnValue, List<SymbolicExpression> arguments, List<SymbolicCall> yields) {
    myReturnValue = returnValue;
    myArguments = arguments;
    myYields = yields;
  }

  @Override
  public SymbolicExpression getReturnValue() {
    return myReturnValue;
  }

  @Override
  public List<SymbolicExpression> getSymbolicExpressionsForArguments() {
    return myArguments;
  }

  @Override
  public List<SymbolicCall> getYields() {
    return myYields;
  }
}
