// Stand-in for the host platform: a query over the given values.
package com.intellij.util;

public class ArrayQuery<T> implements Query<T> {
  private final T[] myArray;

  public ArrayQuery(T[] array) {
    myArray = array;
  }

  @Override
  public boolean forEach(Processor<? super T> consumer) {
    for (T t : myArray) {
      if (!consumer.process(t)) return false;
    }
    return true;
  }
}
