package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionTypeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public class SymbolicExpression extends SymbolicExpressionBase {
  public <T> T accept(SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitSymbolicExpression(this);
  }

  /** The type the holder knows for this expression on its path. */
  public RType getType(SymbolicExpressionTypeHolder holder) {
    return holder.getTypeForSymbolicExpression(this);
  }
}
