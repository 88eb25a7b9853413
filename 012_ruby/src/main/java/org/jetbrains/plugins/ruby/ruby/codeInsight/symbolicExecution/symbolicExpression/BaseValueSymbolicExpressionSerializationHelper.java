/*
 * Serializes value expressions in a fixed layout of id, value, then attributes, leaving the value
 * part and the construction to each kind's subclass. Deserialization reads those fields in the
 * same order and builds the expression through the kind's builder before its attributes are read
 * into it.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.Map;

/**
 * Writes a value expression as its id, its value and its attributes, and reads it back through the kind's builder.
 */
public abstract class BaseValueSymbolicExpressionSerializationHelper<T>
  implements SymbolicExpressionSerializationHelper<BaseValueSymbolicExpression<T>> {
  protected abstract ValueSymbolicExpressionBuilder<T, ? extends BaseValueSymbolicExpression<T>> builder();

  protected abstract T deserializeValue(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression)
    throws IOException;

  protected abstract void serializeValue(StubOutputStream outputStream, T value) throws IOException;

  @Override
  public void serialize(BaseValueSymbolicExpression<T> expression, StubOutputStream outputStream) throws IOException {
    outputStream.writeVarInt(expression.getId());
    // The value goes between the id and the attributes; deserialize reads it at that same point,
    // so the two orders must stay matched.
    serializeValue(outputStream, expression.getValue());
    SymbolicExpressionSerializationHelper.writeAttributes(expression, outputStream);
  }

  @Override
  public BaseValueSymbolicExpression<T> deserialize(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression)
    throws IOException {
    IdSupplier id = SymbolicExpressionSerializationHelper.readId(inputStream);
    // deserializeValue runs as an argument, after readId and before readAttributes, mirroring the
    // write order.
    return SymbolicExpressionSerializationHelper.readAttributes(inputStream, builder().newInstance(id, deserializeValue(inputStream, id2SymbolicExpression)));
  }
}
