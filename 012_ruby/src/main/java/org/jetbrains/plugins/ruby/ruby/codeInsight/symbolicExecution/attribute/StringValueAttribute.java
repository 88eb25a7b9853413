/*
 * One shared key named "stringValue" whose value is a String; the private constructor keeps
 * INSTANCE the only instance of this class.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKey;

/**
 * The attribute: the expression's string value.
 */
public final class StringValueAttribute extends AttributeKey<String> {
  public static final StringValueAttribute INSTANCE = new StringValueAttribute();

  private StringValueAttribute() {
    super("stringValue");
  }
}
