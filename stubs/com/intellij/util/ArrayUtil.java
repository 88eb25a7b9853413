// Stand-in for the host platform: array helpers.
package com.intellij.util;

import java.util.Arrays;
import java.util.Collection;

public final class ArrayUtil extends ArrayUtilRt {
  private ArrayUtil() {
  }

  @SafeVarargs
  public static <T> boolean contains(T o, T... objects) {
    return Arrays.asList(objects).contains(o);
  }

  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(ArrayUtilRt.EMPTY_STRING_ARRAY);
  }

  public static Object[] toObjectArray(Collection<?> collection) {
    return collection.toArray();
  }

  public static <T> T getFirstElement(T[] array) {
    return array == null || array.length == 0 ? null : array[0];
  }

  @SafeVarargs
  public static <T> T[] mergeArrays(T[] first, T... second) {
    // Always copies here; the platform returns one argument itself when the other is empty.
    T[] result = java.util.Arrays.copyOf(first, first.length + second.length);
    System.arraycopy(second, 0, result, first.length, second.length);
    return result;
  }

  /** A new array of [array]'s elements followed by [element]. */
  public static <T> T[] append(T[] array, T element) {
    T[] result = java.util.Arrays.copyOf(array, array.length + 1);
    result[array.length] = element;
    return result;
  }

  /** The index of the first element that the comparator pairs with object, or -1. */
  public static <T> int indexOf(T[] objects, T object, java.util.function.BiPredicate<? super T, ? super T> comparator) {
    for (int i = 0; i < objects.length; i++) {
      if (comparator.test(objects[i], object)) return i;
    }
    return -1;
  }
}
