// Stand-in for the host platform: a list used as a stack (the top is the last element).
package com.intellij.util.containers;

import java.util.ArrayList;

public class Stack<T> extends ArrayList<T> {
  public void push(T t) {
    add(t);
  }

  /**
   * Empty stack: IndexOutOfBoundsException here; the platform throws EmptyStackException.
   */
  public T pop() {
    return remove(size() - 1);
  }

  public T peek() {
    return get(size() - 1);
  }

  public boolean empty() {
    return isEmpty();
  }
}
