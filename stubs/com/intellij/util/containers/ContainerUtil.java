// Stand-in for the host platform: collection helpers.
package com.intellij.util.containers;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  /**
   * Typed as a plain List in this stub; the platform method returns a ConcurrentList, which code
   * written against this call cannot get here.
   */
  public static <T> java.util.List<T> createLockFreeCopyOnWriteList() {
    return new java.util.concurrent.CopyOnWriteArrayList<>();
  }

  public static <T> ConcurrentList<T> createConcurrentList() {
    return new ConcurrentArrayList<>();
  }

  public static <T> T find(T[] array, Predicate<? super T> condition) {
    for (T t : array) {
      if (condition.test(t)) return t;
    }
    return null;
  }

  public static <T> List<T> flatten(Collection<? extends Collection<? extends T>> collections) {
    List<T> result = new ArrayList<>();
    for (Collection<? extends T> collection : collections) result.addAll(collection);
    return result;
  }

  public static <T> T find(Iterable<? extends T> iterable, Predicate<? super T> condition) {
    for (T item : iterable) {
      if (condition.test(item)) return item;
    }
    return null;
  }

  /** Hands the items to the processor in order; false as soon as it returns false. */
  public static <T> boolean process(Iterable<? extends T> items, com.intellij.util.Processor<? super T> processor) {
    for (T item : items) {
      if (!processor.process(item)) return false;
    }
    return true;
  }

  public static <T> boolean exists(Iterable<? extends T> iterable, Predicate<? super T> condition) {
    return find(iterable, condition) != null;
  }

  public static <T> boolean exists(T[] array, Predicate<? super T> condition) {
    return exists(Arrays.asList(array), condition);
  }

  public static <T, V> List<V> map(T[] array, Function<? super T, ? extends V> mapping) {
    return map(Arrays.asList(array), mapping);
  }

  public static <T, V> List<V> mapNotNull(T[] array, Function<? super T, ? extends V> mapping) {
    return mapNotNull(Arrays.asList(array), mapping);
  }

  public static <T extends Comparable<? super T>> List<T> sorted(Collection<? extends T> collection) {
    List<T> result = new ArrayList<>(collection);
    Collections.sort(result);
    return result;
  }

  @SafeVarargs
  public static <T> void addAll(Collection<? super T> collection, T... elements) {
    Collections.addAll(collection, elements);
  }

  public static <T, V> List<V> map(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    // An empty input still gets a new mutable ArrayList here, while the platform's map returns its
    // shared immutable empty list.
    List<V> result = new ArrayList<>(collection.size());
    for (T item : collection) {
      result.add(mapping.apply(item));
    }
    return result;
  }

  public static <T> List<T> filter(Collection<? extends T> collection, Predicate<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T item : collection) {
      if (condition.test(item)) result.add(item);
    }
    return result;
  }

  public static <T> List<T> filter(T[] array, Predicate<? super T> condition) {
    return filter(Arrays.asList(array), condition);
  }

  public static <T> List<T> filterIsInstance(Collection<?> collection, Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    for (Object item : collection) {
      if (aClass.isInstance(item)) result.add(aClass.cast(item));
    }
    return result;
  }

  public static <T, U extends T> U findInstance(Iterable<? extends T> iterable, Class<? extends U> aClass) {
    for (T item : iterable) {
      if (aClass.isInstance(item)) return aClass.cast(item);
    }
    return null;
  }

  public static <T, U extends T> U findInstance(T[] array, Class<? extends U> aClass) {
    return findInstance(java.util.Arrays.asList(array), aClass);
  }

  public static <T> T getFirstItem(Collection<? extends T> items, T defaultItem) {
    return items == null || items.isEmpty() ? defaultItem : items.iterator().next();
  }

  public static <T> T getFirstItem(Collection<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.iterator().next();
  }

  /** The only item, or null when there are none or several. */
  public static <T> T getOnlyItem(Collection<? extends T> items) {
    return getOnlyItem(items, null);
  }

  public static <T> T getOnlyItem(Collection<? extends T> items, T defaultResult) {
    return items == null || items.size() != 1 ? defaultResult : items.iterator().next();
  }

  public static <T> T iterateAndGetLastItem(Iterable<? extends T> items) {
    T last = null;
    for (T item : items) last = item;
    return last;
  }

  public static <T> T getOrElse(List<? extends T> list, int index, T defaultValue) {
    return index >= 0 && index < list.size() ? list.get(index) : defaultValue;
  }

  public static <T> boolean addIfNotNull(Collection<? super T> collection, T element) {
    return element != null && collection.add(element);
  }

  public static <T> boolean and(Collection<? extends T> collection, Predicate<? super T> condition) {
    for (T item : collection) {
      if (!condition.test(item)) return false;
    }
    return true;
  }

  public static <T> boolean all(Collection<? extends T> collection, Predicate<? super T> condition) {
    return and(collection, condition);
  }

  public static <T> boolean or(Collection<? extends T> collection, Predicate<? super T> condition) {
    return exists(collection, condition);
  }

  public static <T> int count(Collection<? extends T> collection, Predicate<? super T> condition) {
    int count = 0;
    for (T item : collection) {
      if (condition.test(item)) count++;
    }
    return count;
  }

  public static <T> boolean or(T[] array, Predicate<? super T> condition) {
    return or(Arrays.asList(array), condition);
  }

  public static <T> List<T> concat(List<? extends T> list1, List<? extends T> list2) {
    // A new ArrayList copy, so later changes to either list don't show in it; the platform's
    // concat returns a read-only view over the given lists.
    List<T> result = new ArrayList<>(list1);
    result.addAll(list2);
    return result;
  }

  @SafeVarargs
  public static <T> List<T> concat(List<? extends T>... lists) {
    List<T> result = new ArrayList<>();
    for (List<? extends T> list : lists) result.addAll(list);
    return result;
  }

  @SafeVarargs
  public static <T> List<T> append(List<? extends T> list, T... values) {
    List<T> result = new ArrayList<>(list);
    result.addAll(Arrays.asList(values));
    return result;
  }

  public static <T> List<T> subList(List<T> list, int from) {
    return from >= list.size() ? List.of() : list.subList(from, list.size());
  }

  public static <T> boolean startsWith(List<? extends T> list, List<? extends T> prefix) {
    return list.size() >= prefix.size() && list.subList(0, prefix.size()).equals(prefix);
  }

  public static <T> List<T> reverse(List<? extends T> list) {
    // Copies into a new list, while the platform's reverse returns a read-only view that reads the
    // source list back to front.
    List<T> result = new ArrayList<>(list);
    Collections.reverse(result);
    return result;
  }

  public static <T> List<T> sorted(Collection<? extends T> collection, Comparator<? super T> comparator) {
    List<T> result = new ArrayList<>(collection);
    result.sort(comparator);
    return result;
  }

  public static <T> List<T> notNullize(List<T> list) {
    return list == null ? List.of() : list;
  }

  public static <T> List<T> createMaybeSingletonList(T element) {
    // List.of lists throw NullPointerException on contains(null), while the platform returns
    // Collections.emptyList or singletonList, which answer false.
    return element == null ? List.of() : List.of(element);
  }

  public static <T, V> List<V> mapNotNull(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T item : collection) {
      V value = mapping.apply(item);
      if (value != null) result.add(value);
    }
    return result;
  }

  public static <T, V> List<V> flatMap(Iterable<? extends T> iterable, Function<? super T, ? extends Collection<? extends V>> mapping) {
    List<V> result = new ArrayList<>();
    for (T item : iterable) result.addAll(mapping.apply(item));
    return result;
  }

  public static <T, V> Set<V> map2Set(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    Set<V> result = new LinkedHashSet<>();
    for (T item : collection) result.add(mapping.apply(item));
    return result;
  }

  @SuppressWarnings("unchecked")
  public static <T, V> V[] map2Array(Collection<? extends T> collection, Class<? super V> aClass, Function<? super T, ? extends V> mapping) {
    V[] result = (V[])Array.newInstance(aClass, collection.size());
    int i = 0;
    for (T item : collection) result[i++] = mapping.apply(item);
    return result;
  }

  public static <T, V> V[] map2Array(T[] array, Class<? super V> aClass, Function<? super T, ? extends V> mapping) {
    return map2Array(Arrays.asList(array), aClass, mapping);
  }

  public static <K, T> MultiMap<K, T> groupBy(Iterable<? extends T> items, Function<? super T, ? extends K> key) {
    MultiMap<K, T> result = MultiMap.createLinked();
    for (T item : items) result.putValue(key.apply(item), item);
    return result;
  }

  /** A concurrent map; the stand-in holds its values strongly. */
  public static <K, V> ConcurrentMap<K, V> createConcurrentSoftValueMap() {
    return new ConcurrentHashMap<>();
  }

  private static final class ConcurrentArrayList<T> extends CopyOnWriteArrayList<T> implements ConcurrentList<T> {
  }

  /** A set that holds its elements weakly. */
  public static <T> java.util.Set<T> createWeakSet() {
    return java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
  }

  @SafeVarargs
  public static <T> List<T> prepend(List<? extends T> list, T... values) {
    List<T> result = new ArrayList<>(Arrays.asList(values));
    result.addAll(list);
    return result;
  }

  public static <T> T getLastItem(List<? extends T> list) {
    return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
  }

  public static boolean isEmpty(java.util.Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  @SafeVarargs
  public static <T> java.util.HashSet<T> newHashSet(T... elements) {
    return new java.util.HashSet<>(java.util.Arrays.asList(elements));
  }

  public static <T> List<T> filterIsInstance(Object[] array, Class<? extends T> aClass) {
    return filterIsInstance(Arrays.asList(array), aClass);
  }

  /** A map of the pairs the function makes of the items, in the items' order. */
  public static <T, K, V> Map<K, V> map2Map(Collection<? extends T> collection,
                                          java.util.function.Function<? super T, ? extends com.intellij.openapi.util.Pair<? extends K, ? extends V>> mapper) {
    Map<K, V> result = new LinkedHashMap<>();
    for (T item : collection) {
      com.intellij.openapi.util.Pair<? extends K, ? extends V> pair = mapper.apply(item);
      result.put(pair.getFirst(), pair.getSecond());
    }
    return result;
  }

  public static <T> List<T> concat(Collection<? extends T> collection1, Collection<? extends T> collection2) {
    List<T> result = new ArrayList<>(collection1);
    result.addAll(collection2);
    return result;
  }

  @SafeVarargs
  public static <T> List<T> newArrayList(T... elements) {
    return new ArrayList<>(Arrays.asList(elements));
  }

  /** Compares the lists element by element; a list that is a prefix of the other comes first. */
  public static <T extends Comparable<? super T>> int compareLexicographically(List<? extends T> list1, List<? extends T> list2) {
    for (int i = 0; i < Math.min(list1.size(), list2.size()); i++) {
      int result = list1.get(i).compareTo(list2.get(i));
      if (result != 0) return result;
    }
    return Integer.compare(list1.size(), list2.size());
  }

  @SafeVarargs
  public static <T> T[] ar(T... elements) {
    return elements;
  }

  public static <T> List<T> emptyList() {
    return java.util.Collections.emptyList();
  }

  /** The entries of the map whose keys the condition accepts. */
  public static <K, V> java.util.Map<K, V> filter(java.util.Map<K, ? extends V> map, Predicate<? super K> keyFilter) {
    java.util.Map<K, V> result = new java.util.LinkedHashMap<>();
    for (java.util.Map.Entry<K, ? extends V> entry : map.entrySet()) {
      if (keyFilter.test(entry.getKey())) result.put(entry.getKey(), entry.getValue());
    }
    return result;
  }

  /** A new set holding the elements of both sets. */
  public static <T> Set<T> union(Set<? extends T> first, Set<? extends T> second) {
    Set<T> result = new LinkedHashSet<>(first);
    result.addAll(second);
    return result;
  }

  public static <T> Set<T> createMaybeSingletonSet(T element) {
    return element == null ? Collections.emptySet() : Collections.singleton(element);
  }
}
