package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionTypeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public class SymbolicExpression extends SymbolicExpressionBase {
  /**
   * Subclasses override this to call their own visit method; one that does not is visited as a
   * plain expression.
   */
  public <T> T accept(SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitSymbolicExpression(this);
  }

  /** The type the holder knows for this expression on its path. */
  public RType getType(SymbolicExpressionTypeHolder holder) {
    return holder.getTypeForSymbolicExpression(this);
  }

  /** The number its provider gave it (later expressions get larger ones); 0 for the shared constants. */
  public int getId() {
    return 0;
  }

  /** The expressions this one is built from. */
  public List<? extends SymbolicExpression> getChildren() {
    return List.of();
  }

  /** Writes and reads this kind of expression; one without parts of its own is written as a symbolic variable. */
  public SymbolicExpressionSerializationHelper<? extends SymbolicExpression> getSerializationHelper() {
    return LocalSymbolicVariableImpl.LocalSymbolicVariableSerializationHelper.INSTANCE;
  }

  /** How many values (references and numbers) the expression keeps besides its attributes. */
  public int getRetainedSize() {
    // A call with a receiver and two arguments retains 3.
    return getChildren().size();
  }

  /** The result of the operation with the other operand when this value settles it; null when unknown. */
  public SymbolicExpression applyBinaryOperation(BinarySymbolicExpression.OperationKind operation,
                                                 SymbolicExpression other,
                                                 SymbolicExpressionProvider provider) {
    // Subclasses that can settle an operation override this; this one never does.
    return null;
  }
}
