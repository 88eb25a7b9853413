package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

/**
 * Two expressions joined by a boolean operator, an equality or a self-assignment ({@code a ||= b}).
 */
public abstract class BinarySymbolicExpression extends SymbolicExpression {
  /**
   * Operations are stored by ordinal, so reordering or inserting constants changes what already
   * stored data reads back as.
   */
  public enum OperationKind {
    BOOLEAN_OR, BOOLEAN_AND, EQUALS, SELF_ASSIGNMENT
  }

  public abstract SymbolicExpression getLeftOperand();

  public abstract SymbolicExpression getRightOperand();

  public abstract OperationKind getOperationKind();

  @Override
  public <T> T accept(SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitBinarySymbolicExpression(this);
  }
}
