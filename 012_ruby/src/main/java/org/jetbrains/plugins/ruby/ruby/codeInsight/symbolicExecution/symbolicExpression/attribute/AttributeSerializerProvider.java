/*
 * The extension point through which modules add attribute serializers;
 * AttributeSerializerRegistry.getInstance calls registerSerializers on each provider when it first
 * builds the registry.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Registers the serializers of the attributes a module contributes.
 */
public interface AttributeSerializerProvider {
  ExtensionPointName<AttributeSerializerProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.attributeSerializerProvider");

  void registerSerializers(AttributeSerializerRegistry serializerRegistry);
}
