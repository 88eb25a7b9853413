package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute;

/**
 * The key of a value attached to symbolic expressions (whether it can be nil, its string value, its type).
 *
 * @param <T> the attached value
 */
public class AttributeKey<T> {
  /**
   * Keys have no equals of their own, so maps tell them apart by identity; serialization matches
   * them by name instead.
   */
  private final String myName;

  public AttributeKey(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
