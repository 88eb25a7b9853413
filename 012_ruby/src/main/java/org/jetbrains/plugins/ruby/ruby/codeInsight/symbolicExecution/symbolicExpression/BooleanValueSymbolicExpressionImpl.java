/*
 * Represents a constant true or false, folds boolean operations between it and other expressions,
 * and types it as the true or false type. Through the shared value layout, its value is serialized
 * as a single boolean.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.Map;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionTypeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;

/**
 * A known true or false.
 */
public final class BooleanValueSymbolicExpressionImpl extends BaseValueSymbolicExpression<Boolean> {
  public BooleanValueSymbolicExpressionImpl(IdSupplier id, boolean value) {
    super(id, value);
  }

  @Override
  public BaseValueSymbolicExpressionSerializationHelper<Boolean> getSerializationHelper() {
    return BooleanValueSymbolicExpressionSerializationHelper.INSTANCE;
  }

  @Override
  public int getRetainedSize() {
    return 1;
  }

  /** OR gives the first truthy side and AND the first falsy one; EQUALS folds only against another boolean. */
  @Override
  public SymbolicExpression applyBinaryOperation(BinarySymbolicExpression.OperationKind operation, SymbolicExpression other,
                                                 SymbolicExpressionProvider provider) {
    return switch (operation) {
      // Example: true OR x gives this true, and false OR x gives x, whatever x is.
      case BOOLEAN_OR -> getValue() ? this : other;
      // Example: true AND x gives x, and false AND x gives this false.
      case BOOLEAN_AND -> getValue() ? other : this;
      // true EQUALS true gives the provider's true expression and true EQUALS false its false one;
      // a non-boolean other gives null.
      case EQUALS -> other instanceof BooleanValueSymbolicExpressionImpl booleanValue
                     ? getValue().equals(booleanValue.getValue()) ? provider.getTrueSymbolicExpression() : provider.getFalseSymbolicExpression()
                     : null;
      // A self-assignment is not folded, so the result is null.
      case SELF_ASSIGNMENT -> null;
    };
  }

  @Override
  protected RType getTypeWithoutHolderCheck(SymbolicExpressionTypeHolder holder) {
    // The stored Boolean is unboxed here; it comes from a primitive parameter in the constructor,
    // so it is not null.
    return getValue() ? RTypeFactory.createTrueType(holder.getProject()) : RTypeFactory.createFalseType(holder.getProject());
  }

  public static final class BooleanValueSymbolicExpressionSerializationHelper extends BaseValueSymbolicExpressionSerializationHelper<Boolean> {
    public static final BooleanValueSymbolicExpressionSerializationHelper INSTANCE = new BooleanValueSymbolicExpressionSerializationHelper();

    @Override
    protected ValueSymbolicExpressionBuilder<Boolean, ? extends BaseValueSymbolicExpression<Boolean>> builder() {
      // The constructor reference takes the Boolean read by deserializeValue and unboxes it into
      // the boolean parameter.
      return BooleanValueSymbolicExpressionImpl::new;
    }

    @Override
    protected Boolean deserializeValue(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException {
      return inputStream.readBoolean();
    }

    @Override
    protected void serializeValue(StubOutputStream outputStream, Boolean value) throws IOException {
      outputStream.writeBoolean(value);
    }
  }
}
