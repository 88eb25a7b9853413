package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

/**
 * One target's part of a value spread over several assignment targets ({@code a, b = c}).
 */
public abstract class DestructedInAssignmentSymbolicExpression extends SymbolicExpression {
  /** The value being spread. */
  public abstract SymbolicExpression getRhs();

  /** The target's position among the assignment targets. */
  public abstract int getLhsIndex();

  /**
   * In a, b = c both targets share c as their rhs and differ only in their index.
   */
  @Override
  public <T> T accept(SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitDestructedInAssignmentSymbolicExpression(this);
  }
}
