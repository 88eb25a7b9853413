package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.List;

/**
 * A method call whose result is not known yet: its name, receiver and arguments.
 */
public abstract class SymbolicCall extends SymbolicExpression {
  /**
   * One argument of the call.
   */
  public static final class SymbolicArgumentInfo {
  }

  public abstract List<SymbolicArgumentInfo> getArguments();

  public abstract String getName();

  public abstract SymbolicExpression getReceiver();

  public abstract boolean isConstant();

  public abstract boolean isBlockGiven();

  @Override
  public <T> T accept(SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitSymbolicCall(this);
  }
}
