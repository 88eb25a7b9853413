// Stand-in for the host platform: a user-data key whose value is its default until one is put.
package com.intellij.openapi.util;

public abstract class KeyWithDefaultValue<T> extends Key<T> {
  protected KeyWithDefaultValue(String name) {
    super(name);
  }

  public abstract T getDefaultValue();

  public static <T> KeyWithDefaultValue<T> create(String name, T defaultValue) {
    return new KeyWithDefaultValue<>(name) {
      @Override
      public T getDefaultValue() {
        return defaultValue;
      }
    };
  }

  @Override
  public T get(UserDataHolder holder) {
    T value = super.get(holder);
    return value == null ? getDefaultValue() : value;
  }
}
