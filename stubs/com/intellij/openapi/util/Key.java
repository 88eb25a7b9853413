// Stand-in for the host platform: a typed key for user data.
package com.intellij.openapi.util;

public class Key<T> {
  private final String name;

  public Key(String name) {
    this.name = name;
  }

  public static <T> Key<T> create(String name) {
    return new Key<>(name);
  }

  public T get(UserDataHolder holder) {
    return holder == null ? null : holder.getUserData(this);
  }

  /** The value in the holder, which must be there. */
  public T getRequired(UserDataHolder holder) {
    T value = get(holder);
    if (value == null) throw new IllegalStateException("No " + this + " in " + holder);
    return value;
  }

  public void set(UserDataHolder holder, T value) {
    if (holder != null) holder.putUserData(this, value);
  }

  @Override
  public String toString() {
    return name;
  }

  /** Whether the holder has a value for this key. */
  public boolean isIn(UserDataHolder holder) {
    return holder != null && get(holder) != null;
  }
}
