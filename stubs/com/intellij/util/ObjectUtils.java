// Stand-in for the host platform: null-handling and cast helpers.
package com.intellij.util;

import java.util.function.Function;

public final class ObjectUtils {
  private ObjectUtils() {
  }

  public static <T> T chooseNotNull(T first, T second) {
    return first != null ? first : second;
  }

  @SafeVarargs
  public static <T> T coalesce(T... values) {
    for (T value : values) {
      if (value != null) return value;
    }
    return null;
  }

  /** The value, which must not be null. */
  public static <T> T notNull(T value) {
    return java.util.Objects.requireNonNull(value);
  }

  public static <T> T notNull(T value, T defaultValue) {
    return value == null ? defaultValue : value;
  }

  public static <T> T tryCast(Object obj, Class<T> aClass) {
    return aClass.isInstance(obj) ? aClass.cast(obj) : null;
  }

  public static <T, S> S doIfNotNull(T obj, Function<? super T, ? extends S> function) {
    return obj == null ? null : function.apply(obj);
  }

  public static <T, S> S doIfCast(Object obj, Class<T> aClass, Function<? super T, ? extends S> function) {
    return aClass.isInstance(obj) ? function.apply(aClass.cast(obj)) : null;
  }

  public static <T> T nullizeByCondition(T obj, java.util.function.Predicate<? super T> condition) {
    return condition.test(obj) ? null : obj;
  }
}
