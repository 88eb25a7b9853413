// Stand-in for the host platform: one feature of a completion item or session, as ranking models read it.
package com.intellij.codeInsight.completion.ml;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps every kind as one boxed value, where the platform gives each kind its own subclass.
 */
public final class MLFeatureValue {
  private final Object myValue;

  private MLFeatureValue(@NotNull Object value) {
    myValue = value;
  }

  public static @NotNull MLFeatureValue binary(boolean value) {
    return new MLFeatureValue(value);
  }

  public static @NotNull MLFeatureValue numerical(double value) {
    return new MLFeatureValue(value);
  }

  public static @NotNull <T extends Enum<?>> MLFeatureValue categorical(@NotNull T value) {
    return new MLFeatureValue(value);
  }

  public @NotNull Object getValue() {
    return myValue;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MLFeatureValue other && myValue.equals(other.myValue);
  }

  @Override
  public int hashCode() {
    return myValue.hashCode();
  }

  @Override
  public String toString() {
    return String.valueOf(myValue);
  }
}
