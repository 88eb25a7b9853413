// Stand-in for the host platform: a list model that keeps its items sorted.
package com.intellij.ui;

import javax.swing.AbstractListModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedListModel<T> extends AbstractListModel<T> {
  private final List<T> myItems = new ArrayList<>();
  private final Comparator<? super T> myComparator;

  public SortedListModel(Comparator<? super T> comparator) {
    myComparator = comparator;
  }

  /** Adds the item where the order puts it and returns that index. */
  public int add(T item) {
    int index = Collections.binarySearch(myItems, item, myComparator);
    if (index < 0) index = -index - 1;
    myItems.add(index, item);
    fireIntervalAdded(this, index, index);
    return index;
  }

  public void addAll(Collection<? extends T> items) {
    for (T item : items) add(item);
  }

  public void remove(T item) {
    int index = myItems.indexOf(item);
    if (index < 0) return;
    myItems.remove(index);
    fireIntervalRemoved(this, index, index);
  }

  public void clear() {
    int size = myItems.size();
    myItems.clear();
    if (size > 0) fireIntervalRemoved(this, 0, size - 1);
  }

  @Override
  public int getSize() {
    return myItems.size();
  }

  @Override
  public T getElementAt(int index) {
    return myItems.get(index);
  }
}
