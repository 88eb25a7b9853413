package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Method;

/**
 * Resolves members by numeric key from a member table. The table is not part of this tree, so every
 * lookup fails; the arguments are packed as given.
 */
public final class ReflectiveCalls {
  private ReflectiveCalls() {
  }

  public static Object[] packArguments(Object... arguments) {
    return arguments;
  }

  public static Method findMethod(long key, long seed) {
    throw new IllegalStateException("No member table: method " + key + " cannot be resolved");
  }
}
