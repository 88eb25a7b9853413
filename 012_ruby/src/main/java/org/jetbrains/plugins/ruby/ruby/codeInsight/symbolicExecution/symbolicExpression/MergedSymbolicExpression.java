package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.List;

/**
 * The value of a variable where control flow paths with different values meet.
 */
public abstract class MergedSymbolicExpression extends SymbolicExpression {
  /**
   * Made by from, this holds exactly two entries; fromList allows any number, including none.
   */
  public abstract List<SymbolicExpression> getComponents();

  @Override
  public <T> T accept(SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitMergedSymbolicExpression(this);
  }
}
