// Stand-in for the host platform: an immutable singly linked list.
package com.intellij.util.containers;

import java.util.AbstractList;

public final class FList<E> extends AbstractList<E> {
  private static final FList<?> EMPTY = new FList<>(null, null, 0);
  private final E myHead;
  private final FList<E> myTail;
  private final int mySize;

  private FList(E head, FList<E> tail, int size) {
    myHead = head;
    myTail = tail;
    mySize = size;
  }

  @SuppressWarnings("unchecked")
  public static <E> FList<E> emptyList() {
    return (FList<E>)EMPTY;
  }

  public FList<E> prepend(E element) {
    return new FList<>(element, this, mySize + 1);
  }

  public E getHead() {
    return myHead;
  }

  public FList<E> getTail() {
    return myTail;
  }

  /**
   * Each call walks index links from this node, and AbstractList's inherited iterator calls it for
   * every position, so a full pass is quadratic; the platform's FList has its own linked iterator.
   */
  @Override
  public E get(int index) {
    if (index < 0 || index >= mySize) throw new IndexOutOfBoundsException(index);
    FList<E> list = this;
    for (int i = 0; i < index; i++) list = list.myTail;
    return list.myHead;
  }

  @Override
  public int size() {
    return mySize;
  }
}
