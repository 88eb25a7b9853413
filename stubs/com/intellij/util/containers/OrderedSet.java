// Stand-in for the host platform: a list without duplicates, in the order its elements were added.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class OrderedSet<T> extends ArrayList<T> implements Set<T> {
  @Override
  public boolean add(T element) {
    return !contains(element) && super.add(element);
  }

  @Override
  public boolean addAll(Collection<? extends T> elements) {
    boolean changed = false;
    for (T element : elements) changed |= add(element);
    return changed;
  }
}
