// Stand-in for the host platform: array helpers.
package com.intellij.util;

import java.util.Collection;

/**
 * find matches by equals, null only matching null, and returns -1 when absent.
 */
public class ArrayUtilRt {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
  public static final int[] EMPTY_INT_ARRAY = new int[0];
  public static final Class<?>[] EMPTY_CLASS_ARRAY = new Class<?>[0];

  protected ArrayUtilRt() {
  }

  public static String[] toStringArray(Collection<String> collection) {
    return collection == null || collection.isEmpty() ? EMPTY_STRING_ARRAY : collection.toArray(new String[0]);
  }

  public static <T> int find(T[] array, T element) {
    for (int i = 0; i < array.length; i++) {
      if (array[i] == null ? element == null : array[i].equals(element)) return i;
    }
    return -1;
  }
}
