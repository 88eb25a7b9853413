// Stand-in for the host platform: a user data holder that can set a value only when none is there yet.
package com.intellij.openapi.util;

public interface UserDataHolderEx extends UserDataHolder {
  <T> T putUserDataIfAbsent(Key<T> key, T value);

  <T> boolean replace(Key<T> key, T oldValue, T newValue);
}
