/*
 * Defines the attribute key, named "type", under which an expression's serializable type is kept;
 * the private constructor makes INSTANCE the only key object.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKey;

/**
 * The attribute: the expression's type.
 */
public final class TypeAttribute extends AttributeKey<SerializableType> {
  public static final TypeAttribute INSTANCE = new TypeAttribute();

  private TypeAttribute() {
    super("type");
  }
}
