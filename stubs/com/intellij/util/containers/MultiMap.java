// Stand-in for the host platform: a map from keys to collections of values.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> map = new LinkedHashMap<>();
  private final Supplier<Collection<V>> collectionFactory;

  public MultiMap() {
    this(ArrayList::new);
  }

  private MultiMap(Supplier<Collection<V>> collectionFactory) {
    this.collectionFactory = collectionFactory;
  }

  public MultiMap(MultiMap<? extends K, ? extends V> toCopy) {
    this();
    for (Map.Entry<? extends K, ? extends Collection<? extends V>> entry : toCopy.entrySet()) putValues(entry.getKey(), entry.getValue());
  }

  public static <K, V> MultiMap<K, V> create() {
    return new MultiMap<>();
  }

  public static <K, V> MultiMap<K, V> createSet() {
    return new MultiMap<>(LinkedHashSet::new);
  }

  public void putValue(K key, V value) {
    map.computeIfAbsent(key, k -> collectionFactory.get()).add(value);
  }

  public void putValues(K key, Collection<? extends V> values) {
    map.computeIfAbsent(key, k -> collectionFactory.get()).addAll(values);
  }

  /** Replaces the key's values; returns the ones it had, or null. */
  public Collection<V> put(K key, Collection<? extends V> values) {
    Collection<V> collection = collectionFactory.get();
    collection.addAll(values);
    return map.put(key, collection);
  }

  public Collection<V> get(K key) {
    Collection<V> values = map.get(key);
    return values == null ? List.of() : values;
  }

  public Collection<V> remove(K key) {
    return map.remove(key);
  }

  public boolean remove(K key, V value) {
    Collection<V> values = map.get(key);
    if (values == null) return false;
    boolean removed = values.remove(value);
    if (values.isEmpty()) map.remove(key);
    return removed;
  }

  public boolean containsKey(K key) {
    return map.containsKey(key);
  }

  public Set<K> keySet() {
    return map.keySet();
  }

  public Collection<V> values() {
    // A fresh list copied from every key's values, so later changes to the map don't show in it,
    // unlike the platform's live view.
    List<V> all = new ArrayList<>();
    for (Collection<V> values : map.values()) all.addAll(values);
    return all;
  }

  public Set<Map.Entry<K, Collection<V>>> entrySet() {
    return map.entrySet();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  public int size() {
    return map.size();
  }

  public void clear() {
    map.clear();
  }

  /** Values kept in thread-safe sets. */
  public static <K, V> MultiMap<K, V> createConcurrentSet() {
    // Only the value collections are concurrent sets here; the key map is the same LinkedHashMap
    // as in every MultiMap in this stub, while the platform's concurrent MultiMap keeps its keys
    // in a concurrent map too.
    return new MultiMap<>(java.util.concurrent.ConcurrentHashMap::newKeySet);
  }

  public MultiMap<K, V> copy() {
    MultiMap<K, V> copy = new MultiMap<>(collectionFactory);
    for (Map.Entry<K, Collection<V>> entry : map.entrySet()) copy.putValues(entry.getKey(), entry.getValue());
    return copy;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MultiMap<?, ?> other && map.equals(other.map);
  }

  @Override
  public int hashCode() {
    return map.hashCode();
  }

  /** Keys keep the order they were added in (as they do in every map here). */
  public static <K, V> MultiMap<K, V> createLinked() {
    return new MultiMap<>();
  }
}
