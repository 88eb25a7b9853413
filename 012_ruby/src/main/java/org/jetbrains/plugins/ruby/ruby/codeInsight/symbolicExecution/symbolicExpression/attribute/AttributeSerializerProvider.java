package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute;

/**
 * Registers the serializers of the attributes a module contributes.
 */
public interface AttributeSerializerProvider {
  void registerSerializers(AttributeSerializerRegistry serializerRegistry);
}
