/*
 * Represents an array literal whose elements are known expressions, kept in order as the value and
 * also exposed as the children. Its type is built from the element types, taken in order with the
 * same holder. Through the shared value layout, the elements are stored as a count followed by
 * each element's id.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionTypeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;

/**
 * An array whose elements are known expressions, in order; its type is an array of the elements' types.
 */
public final class ArrayValueSymbolicExpressionImpl extends BaseValueSymbolicExpression<List<SymbolicExpression>> {
  public ArrayValueSymbolicExpressionImpl(IdSupplier id, List<SymbolicExpression> elements) {
    super(id, elements);
  }

  @Override
  public List<? extends SymbolicExpression> getChildren() {
    // Returns the stored element list itself, so children come in element order.
    return getValue();
  }

  @Override
  public BaseValueSymbolicExpressionSerializationHelper<List<SymbolicExpression>> getSerializationHelper() {
    return ArrayValueSymbolicExpressionSerializationHelper.INSTANCE;
  }

  @Override
  protected RType getTypeWithoutHolderCheck(SymbolicExpressionTypeHolder holder) {
    // Example: for elements [true, false], each element's getType with this holder gives the true
    // and the false type, and these are passed in that order.
    return RTypeFactory.createArrayType(holder.getProject(), ContainerUtil.map(getValue(), element -> element.getType(holder)));
  }

  public static final class ArrayValueSymbolicExpressionSerializationHelper
    extends BaseValueSymbolicExpressionSerializationHelper<List<SymbolicExpression>> {
    public static final ArrayValueSymbolicExpressionSerializationHelper INSTANCE = new ArrayValueSymbolicExpressionSerializationHelper();

    @Override
    protected ValueSymbolicExpressionBuilder<List<SymbolicExpression>, ? extends BaseValueSymbolicExpression<List<SymbolicExpression>>> builder() {
      // The constructor reference is also what builder() on an expression returns, so rebuilt
      // expressions stay arrays.
      return ArrayValueSymbolicExpressionImpl::new;
    }

    /** The elements are read back from the expressions read before the array. */
    @Override
    protected List<SymbolicExpression> deserializeValue(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression)
      throws IOException {
      // The count is read first, then that many element ids, mirroring serializeValue.
      return SymbolicExpressionSerializationHelper.readChildren(inputStream, id2SymbolicExpression, inputStream.readVarInt());
    }

    @Override
    protected void serializeValue(StubOutputStream outputStream, List<SymbolicExpression> value) throws IOException {
      // The size goes before the ids so the reader knows how many follow; [a, b] writes 2, then
      // a's id, then b's id.
      outputStream.writeVarInt(value.size());
      for (SymbolicExpression element : value) {
        outputStream.writeVarInt(element.getId());
      }
    }
  }
}
