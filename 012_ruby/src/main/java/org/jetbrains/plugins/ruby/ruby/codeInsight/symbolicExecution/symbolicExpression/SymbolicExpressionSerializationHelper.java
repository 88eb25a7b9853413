package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.Map;

/**
 * Writes one kind of symbolic expression to stub data and reads it back: its id first, then its own parts, where a
 * child is written as its id and read back from the expressions read before it.
 */
public interface SymbolicExpressionSerializationHelper<T extends SymbolicExpression> {
  void serialize(T expression, StubOutputStream outputStream) throws IOException;

  T deserialize(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException;

  /** The expression the next id in the stream names; an id not read before gives null. */
  static SymbolicExpression readChild(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression)
    throws IOException {
    return id2SymbolicExpression.get(inputStream.readVarInt());
  }

  /** An id supplier for an id read back. */
  static IdSupplier readId(StubInputStream inputStream) throws IOException {
    int id = inputStream.readVarInt();
    return () -> id;
  }
}
