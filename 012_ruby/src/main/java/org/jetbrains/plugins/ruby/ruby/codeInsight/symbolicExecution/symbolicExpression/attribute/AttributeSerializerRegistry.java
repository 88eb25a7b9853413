package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The serializer of each attribute key.
 */
public class AttributeSerializerRegistry {
  private final Map<AttributeKey<?>, AttributeKeySerializer<?>> mySerializers = new LinkedHashMap<>();

  public <T> void registerSerializer(AttributeKey<T> key, AttributeKeySerializer<T> serializer) {
    mySerializers.put(key, serializer);
  }

  @SuppressWarnings("unchecked")
  public <T> AttributeKeySerializer<T> getSerializer(AttributeKey<T> key) {
    return (AttributeKeySerializer<T>)mySerializers.get(key);
  }
}
