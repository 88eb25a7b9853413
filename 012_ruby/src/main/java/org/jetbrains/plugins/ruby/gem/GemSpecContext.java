package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The attributes of one gem specification, stored under the keys of {@link GemsSpecKeys}.
 */
public final class GemSpecContext extends UserDataHolderBase {
  /**
   * Lets callers outside the holder store values. The key's type parameter ties each value to its
   * key's type.
   */
  public <T> void putData(@NotNull Key<T> key, @Nullable T value) {
    putUserData(key, value);
  }

  @Override
  public String toString() {
    // Shows only the name and the version; an unset one prints as null.
    return "GemSpecContext{" + GemsSpecKeys.NAME.get(this) + " " + GemsSpecKeys.VERSION.get(this) + "}";
  }
}
