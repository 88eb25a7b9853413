package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKey;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeSerializerRegistry;

/**
 * Writes one kind of symbolic expression to stub data and reads it back: its id first, then its own parts, where a
 * child is written as its id and read back from the expressions read before it, then its attributes.
 */
public interface SymbolicExpressionSerializationHelper<T extends SymbolicExpression> {
  void serialize(T expression, StubOutputStream outputStream) throws IOException;

  T deserialize(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException;

  /** The expression the next id in the stream names; an id not read before gives null. */
  static SymbolicExpression readChild(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression)
    throws IOException {
    // A parent can only find children read before it, so the stream must put every child ahead of
    // the expressions that use it.
    return id2SymbolicExpression.get(inputStream.readVarInt());
  }

  /** The expressions the next count ids name, in order. */
  static List<SymbolicExpression> readChildren(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression,
                                               int count) throws IOException {
    List<SymbolicExpression> children = new ArrayList<>(count);
    for (int i = 0; i < count; i++) children.add(readChild(inputStream, id2SymbolicExpression));
    return children;
  }

  /** Writes the expression's id, then its children's ids in order. */
  static void writeIdAndChildren(SymbolicExpression expression, StubOutputStream outputStream) throws IOException {
    // No count is written, so the reader has to know how many child ids follow and pass that to
    // readChildren.
    outputStream.writeVarInt(expression.getId());
    for (SymbolicExpression child : expression.getChildren()) outputStream.writeVarInt(child.getId());
  }

  /** An id supplier for an id read back. */
  static IdSupplier readId(StubInputStream inputStream) throws IOException {
    int id = inputStream.readVarInt();
    // The id is captured once; the supplier always gives it.
    return () -> id;
  }

  /** Writes the expression's attributes that have a registered serializer: their count, then each key's name and value. */
  static void writeAttributes(SymbolicExpression expression, StubOutputStream outputStream) throws IOException {
    AttributeSerializerRegistry registry = AttributeSerializerRegistry.getInstance();
    // Attributes with no serializer or a null value are not written, so they do not come back on
    // reading.
    List<AttributeKey<?>> keys = ContainerUtil.filter(registry.getKeys(), key -> expression.getAttributeValue(key) != null);
    outputStream.writeVarInt(keys.size());
    for (AttributeKey<?> key : keys) {
      outputStream.writeName(key.getName());
      writeAttribute(expression, key, registry, outputStream);
    }
  }

  /** Reads back what {@link #writeAttributes} wrote onto the expression, and gives the expression. */
  static <E extends SymbolicExpression> E readAttributes(StubInputStream inputStream, E expression) throws IOException {
    AttributeSerializerRegistry registry = AttributeSerializerRegistry.getInstance();
    for (int i = inputStream.readVarInt(); i > 0; i--) {
      String name = inputStream.readNameString();
      // Keys are matched by name, not position, so registration order may differ between writing
      // and reading. Names must be unique, as the first match wins.
      AttributeKey<?> key = ContainerUtil.find(registry.getKeys(), it -> it.getName().equals(name));
      // Without the serializer the value's length is unknown and nothing after it can be read, so
      // reading stops here.
      if (key == null) throw new IOException("No serializer for the attribute " + name);
      readAttribute(expression, key, registry, inputStream);
    }
    return expression;
  }

  private static <A> void writeAttribute(SymbolicExpression expression, AttributeKey<A> key, AttributeSerializerRegistry registry,
                                         StubOutputStream outputStream) throws IOException {
    // The type parameter ties the key's serializer to the value's type, which the callers'
    // wildcard keys cannot do.
    registry.getSerializer(key).serialize(expression.getAttributeValue(key), outputStream);
  }

  private static <A> void readAttribute(SymbolicExpression expression, AttributeKey<A> key, AttributeSerializerRegistry registry,
                                        StubInputStream inputStream) throws IOException {
    expression.setAttributeValue(key, registry.getSerializer(key).deserialize(inputStream));
  }
}
