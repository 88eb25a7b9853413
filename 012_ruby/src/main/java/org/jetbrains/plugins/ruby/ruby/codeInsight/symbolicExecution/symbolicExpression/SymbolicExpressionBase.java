package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKey;

/**
 * Holds the attributes attached to a symbolic expression (whether it can be nil, its string value, its type).
 */
public class SymbolicExpressionBase {
  /**
   * A ConcurrentHashMap takes no null values: setting an attribute to null throws a
   * NullPointerException, while a missing attribute reads as null.
   */
  private final Map<AttributeKey<?>, Object> myAttributes = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T getAttributeValue(AttributeKey<T> key) {
    // The cast holds only because values go in through setAttributeValue with the key's type.
    return (T)myAttributes.get(key);
  }

  public <T> void setAttributeValue(AttributeKey<T> key, T value) {
    myAttributes.put(key, value);
  }

  /** Takes over the source's attributes, replacing values under the same keys. */
  public void copyAttributes(SymbolicExpressionBase source) {
    myAttributes.putAll(source.myAttributes);
  }
}
