/*
 * Models a value with no known content as an id supplier plus attributes. Its helper accepts any
 * symbolic expression, writes only the id and attributes, and rebuilds a bare variable from them.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.Map;

public class LocalSymbolicVariableImpl extends LocalSymbolicVariable {
  private final IdSupplier myId;

  public LocalSymbolicVariableImpl(IdSupplier id) {
    myId = id;
  }

  @Override
  public int getId() {
    // The id comes from the supplier on every call.
    return myId.getId();
  }

  /** Writes an expression as its id and attributes alone and reads it back as a symbolic variable. */
  public static class LocalSymbolicVariableSerializationHelper implements SymbolicExpressionSerializationHelper<SymbolicExpression> {
    public static final LocalSymbolicVariableSerializationHelper INSTANCE = new LocalSymbolicVariableSerializationHelper();

    @Override
    public void serialize(SymbolicExpression expression, StubOutputStream outputStream) throws IOException {
      // The given expression's children and value are not written, so whatever kind it was,
      // reading gives back a LocalSymbolicVariableImpl with only its id and attributes.
      outputStream.writeVarInt(expression.getId());
      SymbolicExpressionSerializationHelper.writeAttributes(expression, outputStream);
    }

    @Override
    public SymbolicExpression deserialize(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException {
      return SymbolicExpressionSerializationHelper.readAttributes(inputStream, new LocalSymbolicVariableImpl(SymbolicExpressionSerializationHelper.readId(inputStream)));
    }
  }
}
