/*
 * Base for expressions that carry a plain value: the id is taken once from the supplier, the value
 * is stored as given, and the type and builder come from the subclass.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionTypeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * A value expression keeping its id and value; its type follows from the value alone.
 */
public abstract class BaseValueSymbolicExpression<T> extends ValueSymbolicExpression<T> {
  private final int myId;
  private final T myValue;

  protected BaseValueSymbolicExpression(IdSupplier id, T value) {
    // Reads the id a single time here, whereas the other expression kinds shown ask their supplier
    // on every getId call.
    myId = id.getId();
    myValue = value;
  }

  @Override
  public int getId() {
    return myId;
  }

  @Override
  public T getValue() {
    return myValue;
  }

  @Override
  public abstract BaseValueSymbolicExpressionSerializationHelper<T> getSerializationHelper();

  @Override
  public ValueSymbolicExpressionBuilder<T, ? extends BaseValueSymbolicExpression<T>> builder() {
    // Returns the same builder the serialization helper uses to rebuild the expression, so both
    // create the same subclass.
    return getSerializationHelper().builder();
  }

  /** The value's type, without asking the holder. */
  @Override
  public RType getType(SymbolicExpressionTypeHolder holder) {
    return getTypeWithoutHolderCheck(holder);
  }

  protected abstract RType getTypeWithoutHolderCheck(SymbolicExpressionTypeHolder holder);
}
