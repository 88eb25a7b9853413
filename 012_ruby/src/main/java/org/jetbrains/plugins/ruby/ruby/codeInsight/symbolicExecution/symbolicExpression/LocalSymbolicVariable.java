package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

/**
 * A value nothing is known of (a parameter on entry, an element's unknown result); only its attributes describe it.
 */
public abstract class LocalSymbolicVariable extends SymbolicExpression {
  /**
   * The visitor method is named visitLocalSymbolicExpression, not after this class.
   */
  @Override
  public <T> T accept(SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitLocalSymbolicExpression(this);
  }
}
