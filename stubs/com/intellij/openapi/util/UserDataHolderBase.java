// Stand-in for the host platform: a user data holder backed by a concurrent map.
package com.intellij.openapi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserDataHolderBase implements UserDataHolderEx {
  private final Map<Key<?>, Object> data = new ConcurrentHashMap<>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    return (T)data.get(key);
  }

  @Override
  public <T> void putUserData(Key<T> key, T value) {
    if (value == null) data.remove(key);
    else data.put(key, value);
  }

  /** Stores the value unless the key has one already; returns the value the key has afterwards. */
  @SuppressWarnings("unchecked")
  public <T> T putUserDataIfAbsent(Key<T> key, T value) {
    return (T)data.putIfAbsent(key, value) == null ? value : (T)data.get(key);
  }

  private final Map<Key<?>, Object> copyableData = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T getCopyableUserData(Key<T> key) {
    return (T)copyableData.get(key);
  }

  public <T> void putCopyableUserData(Key<T> key, T value) {
    if (value == null) copyableData.remove(key);
    else copyableData.put(key, value);
  }

  /** Sets the new value only while the key still has the old one (null: none); true when it did. */
  public <T> boolean replace(Key<T> key, T oldValue, T newValue) {
    if (oldValue == null) return newValue == null ? !data.containsKey(key) : data.putIfAbsent(key, newValue) == null;
    return newValue == null ? data.remove(key, oldValue) : data.replace(key, oldValue, newValue);
  }
}
