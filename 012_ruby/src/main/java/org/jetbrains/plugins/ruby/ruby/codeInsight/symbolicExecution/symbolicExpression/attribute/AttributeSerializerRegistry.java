package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The serializer of each attribute key.
 */
public class AttributeSerializerRegistry {
  private static volatile AttributeSerializerRegistry ourInstance;
  /**
   * Insertion-ordered: keys are written in the order they were registered. Registering a key again
   * keeps its place.
   */
  private final Map<AttributeKey<?>, AttributeKeySerializer<?>> mySerializers = new LinkedHashMap<>();

  /** The serializers all registered providers contribute, gathered on first use. */
  public static AttributeSerializerRegistry getInstance() {
    if (ourInstance == null) {
      AttributeSerializerRegistry registry = new AttributeSerializerRegistry();
      // The registry is filled before it is stored in the volatile field, so a reader that sees it
      // sees it filled.
      AttributeSerializerProvider.EP_NAME.forEachExtensionSafe(provider -> provider.registerSerializers(registry));
      ourInstance = registry;
    }
    return ourInstance;
  }

  /** The keys that have a serializer, in the order they were registered. */
  public Collection<AttributeKey<?>> getKeys() {
    return mySerializers.keySet();
  }

  public <T> void registerSerializer(AttributeKey<T> key, AttributeKeySerializer<T> serializer) {
    mySerializers.put(key, serializer);
  }

  @SuppressWarnings("unchecked")
  public <T> AttributeKeySerializer<T> getSerializer(AttributeKey<T> key) {
    // Null for a key with no serializer.
    return (AttributeKeySerializer<T>)mySerializers.get(key);
  }
}
