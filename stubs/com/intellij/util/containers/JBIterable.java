// Stand-in for the host platform: an iterable with the chained operations of a stream.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public final class JBIterable<E> implements Iterable<E> {
  private final List<E> items;

  private JBIterable(List<E> items) {
    this.items = items;
  }

  /**
   * Copies the items now; the platform's JBIterable reads them lazily, seeing later changes.
   */
  public static <E> JBIterable<E> from(Iterable<? extends E> items) {
    List<E> copy = new ArrayList<>();
    for (E item : items) copy.add(item);
    return new JBIterable<>(copy);
  }

  public JBIterable<E> skip(int count) {
    return new JBIterable<>(new ArrayList<>(items.subList(Math.min(count, items.size()), items.size())));
  }

  public JBIterable<E> filter(Predicate<? super E> condition) {
    List<E> result = new ArrayList<>();
    for (E item : items) if (condition.test(item)) result.add(item);
    return new JBIterable<>(result);
  }

  public <R> JBIterable<R> map(java.util.function.Function<? super E, ? extends R> function) {
    List<R> result = new ArrayList<>();
    for (E item : items) result.add(function.apply(item));
    return new JBIterable<>(result);
  }

  public List<E> toList() {
    return new ArrayList<>(items);
  }

  /** The first item that meets the condition, or null. */
  public E find(Predicate<? super E> condition) {
    for (E item : items) if (condition.test(item)) return item;
    return null;
  }

  /** The first item, or null when there is none. */
  public E first() {
    return items.isEmpty() ? null : items.get(0);
  }

  @Override
  public Iterator<E> iterator() {
    return items.iterator();
  }
}
