// Stand-in for the host platform: a mutable holder of one value.
package com.intellij.openapi.util;

public class Ref<T> {
  private T value;

  public Ref() {
  }

  public Ref(T value) {
    this.value = value;
  }

  public T get() {
    return value;
  }

  public void set(T value) {
    this.value = value;
  }

  public static <T> Ref<T> create() {
    return new Ref<>();
  }

  public static <T> Ref<T> create(T value) {
    return new Ref<>(value);
  }

  /** Sets the value unless one is set already; whether it was set. */
  public boolean setIfNull(T value) {
    if (get() != null) return false;
    set(value);
    return true;
  }

  public boolean isNull() {
    return value == null;
  }
}
