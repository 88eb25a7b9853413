/*
 * Registers the Ruby attribute keys with their stub serializers, pairing each attribute instance
 * with the serializer for its value type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeSerializerProvider
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeSerializerRegistry

class RubyAttributeSerializerProvider : AttributeSerializerProvider {

  override fun registerSerializers(serializerRegistry: AttributeSerializerRegistry) {
    // Each call binds one attribute to its serializer. Nil uses ThreeState, type uses
    // SerializableType, and string value uses a plain String.
    serializerRegistry.registerSerializer(NilAttribute.INSTANCE, NilAttributeSerializer())
    serializerRegistry.registerSerializer(TypeAttribute.INSTANCE, TypeAttributeSerializer())
    serializerRegistry.registerSerializer(StringValueAttribute.INSTANCE, StringValueAttributeSerializer())
  }
}
