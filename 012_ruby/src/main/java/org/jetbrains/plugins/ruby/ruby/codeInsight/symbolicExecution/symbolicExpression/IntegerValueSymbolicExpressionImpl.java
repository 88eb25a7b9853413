/*
 * Represents a known Ruby Integer constant as a leaf symbolic expression. It folds boolean and
 * equality operations, reports the Integer type, and stores its value as a variable-length int
 * through a singleton serialization helper whose builder rebuilds the instance on read.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionTypeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;

public final class IntegerValueSymbolicExpressionImpl extends BaseValueSymbolicExpression<Integer> {
  public IntegerValueSymbolicExpressionImpl(@NotNull IdSupplier id, int integerValue) {
    super(id, integerValue);
  }

  @Override
  public @NotNull List<? extends SymbolicExpression> getChildren() {
    // Having no children makes this a leaf, so the reachability walk in SymbolicExpressionUtil
    // stops here.
    return Collections.emptyList();
  }

  @Override
  public @NotNull BaseValueSymbolicExpressionSerializationHelper<Integer> getSerializationHelper() {
    return IntegerValueSymbolicExpressionSerializationHelper.INSTANCE;
  }

  @Override
  public int getRetainedSize() {
    // value - 1 int
    return 1;
  }

  @Override
  public @Nullable SymbolicExpression applyBinaryOperation(BinarySymbolicExpression.@NotNull OperationKind operation, @NotNull SymbolicExpression other, @NotNull SymbolicExpressionProvider provider) {
    // A switch expression must cover every OperationKind, so a new kind will not compile until a
    // case is added; null means the result cannot be determined.
    return switch (operation) {
      // Every Ruby Integer is truthy, so `n || x` yields n and `n && x` yields x.
      case BOOLEAN_OR -> this;
      case BOOLEAN_AND -> other;
      // Uses equals rather than == because boxed Integers outside the small cache are distinct
      // objects. For example, 1000 against 1000 gives the true expression, 1000 against 7 the
      // false one, and a non-integer operand gives null.
      case EQUALS -> other instanceof IntegerValueSymbolicExpressionImpl ? getValue().equals(((IntegerValueSymbolicExpressionImpl)other).getValue()) ?
                                                        provider.getTrueSymbolicExpression() : provider.getFalseSymbolicExpression() : null;
      case SELF_ASSIGNMENT -> null;
    };
  }

  @Override
  protected @NotNull RType getTypeWithoutHolderCheck(@NotNull SymbolicExpressionTypeHolder holder) {
    return RTypeFactory.createIntType(holder.getProject());
  }

  public static final class IntegerValueSymbolicExpressionSerializationHelper extends BaseValueSymbolicExpressionSerializationHelper<Integer> {
    /**
     * SymbolicExpressionUtil maps this exact object to a type id, so every integer expression must
     * return it.
     */
    public static final IntegerValueSymbolicExpressionSerializationHelper INSTANCE = new IntegerValueSymbolicExpressionSerializationHelper();

    private IntegerValueSymbolicExpressionSerializationHelper() {
    }

    @Override
    protected @NotNull ValueSymbolicExpressionBuilder<Integer, ? extends BaseValueSymbolicExpression<Integer>> builder() {
      return IntegerValueSymbolicExpressionBuilder.INSTANCE;
    }

    @Override
    protected @NotNull Integer deserializeValue(@NotNull StubInputStream inputStream, @NotNull Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException {
      // Must mirror serializeValue. The id map goes unused because an integer refers to no other
      // expression.
      return inputStream.readVarInt();
    }

    @Override
    protected void serializeValue(@NotNull StubOutputStream outputStream, @NotNull Integer value) throws IOException {
      outputStream.writeVarInt(value);
    }
  }

  /**
   * Enum singleton that lets the base helper construct an integer expression from a deserialized
   * id and value.
   */
  private enum IntegerValueSymbolicExpressionBuilder implements ValueSymbolicExpressionBuilder<Integer, IntegerValueSymbolicExpressionImpl> {
    INSTANCE {
      @Override
      public @NotNull IntegerValueSymbolicExpressionImpl newInstance(@NotNull IdSupplier id, @NotNull Integer value) {
        return new IntegerValueSymbolicExpressionImpl(id, value);
      }
    }
  }
}
