// Stand-in for the host platform: SortedList (a list kept in the order of its comparator).
package com.intellij.util.containers;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedList<T> extends AbstractList<T> {
  private final Comparator<? super T> myComparator;
  private final List<T> myItems = new ArrayList<>();

  public SortedList(Comparator<? super T> comparator) {
    myComparator = comparator;
  }

  @Override
  public boolean add(T item) {
    int index = Collections.binarySearch(myItems, item, myComparator);
    myItems.add(index < 0 ? -index - 1 : index, item);
    modCount++;
    return true;
  }

  @Override
  public void add(int index, T item) {
    // The index is ignored and the item goes to its sorted place, while the platform's SortedList
    // throws UnsupportedOperationException for indexed adds.
    add(item);
  }

  @Override
  public T remove(int index) {
    modCount++;
    return myItems.remove(index);
  }

  @Override
  public T get(int index) {
    return myItems.get(index);
  }

  @Override
  public int size() {
    return myItems.size();
  }
}
