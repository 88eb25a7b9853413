// Stand-in for the host platform: a list that is cheap when it holds one element.
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
  public SmartList() {
    super(1);
  }

  public SmartList(java.util.Collection<? extends E> elements) {
    super(elements);
  }

  public SmartList(E element) {
    add(element);
  }
}
