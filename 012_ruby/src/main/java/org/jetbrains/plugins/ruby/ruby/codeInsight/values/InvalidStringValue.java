package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

/**
 * The value of an expression whose string cannot be known.
 */
public final class InvalidStringValue implements StringValue {
  /**
   * Shared instance: the constructor is private, so StringValueUtil returns this one.
   */
  public static final InvalidStringValue INSTANCE = new InvalidStringValue();

  private InvalidStringValue() {
  }

  @Override
  public String getOnlyString() {
    // Always null, so getAllStrings is empty.
    return null;
  }
}
