/*
 * Wraps a Caffeine cache and checks DumbService.isDumb on every read and write. While the project
 * is indexing, reads miss, writes are dropped and loaders run without storing their results;
 * outside indexing each call goes to the delegate. Invalidation, size, stats, asMap, cleanUp and
 * policy always go to the delegate, so entries stored before indexing can still be cleared during
 * it, and asMap reaches the stored entries without the dumb check.
 */
package org.jetbrains.plugins.ruby.model.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Policy;
import com.github.benmanes.caffeine.cache.stats.CacheStats;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;

/**
 * A cache that is neither read nor filled while the project is indexing: values computed then may rest on
 * incomplete indexes, so lookups miss and computed values are returned without being kept.
 */
public final class DumbAwareCache<K, V> implements Cache<K, V> {
  private final Project myProject;
  private final Cache<K, V> myDelegate;

  public DumbAwareCache(@NotNull Project project, @NotNull Cache<K, V> delegate) {
    myProject = project;
    myDelegate = delegate;
  }

  /**
   * Checked on each call and never cached, so the cache changes behaviour as soon as indexing
   * starts or ends.
   */
  private boolean isDumb() {
    return DumbService.isDumb(myProject);
  }

  @Override
  public V getIfPresent(K key) {
    return isDumb() ? null : myDelegate.getIfPresent(key);
  }

  @Override
  public V get(K key, Function<? super K, ? extends V> mappingFunction) {
    // In dumb mode the loader runs on every call, so two lookups of the same key compute twice.
    return isDumb() ? mappingFunction.apply(key) : myDelegate.get(key, mappingFunction);
  }

  @Override
  public Map<K, V> getAllPresent(Iterable<? extends K> keys) {
    // While indexing this returns an immutable empty map, even when the delegate holds the keys.
    return isDumb() ? Map.of() : myDelegate.getAllPresent(keys);
  }

  @Override
  public Map<K, V> getAll(Iterable<? extends K> keys,
                          Function<? super java.util.Set<? extends K>, ? extends Map<? extends K, ? extends V>> mappingFunction) {
    if (!isDumb()) return myDelegate.getAll(keys, mappingFunction);
    // Duplicate keys collapse into an insertion-ordered set, the bulk loader runs once over it,
    // and its whole result is copied into a mutable map, including any extra keys the loader
    // returns.
    java.util.Set<K> wanted = new java.util.LinkedHashSet<>();
    keys.forEach(wanted::add);
    return new java.util.HashMap<>(mappingFunction.apply(wanted));
  }

  @Override
  public void put(K key, V value) {
    if (!isDumb()) myDelegate.put(key, value);
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> map) {
    if (!isDumb()) myDelegate.putAll(map);
  }

  @Override
  public void invalidate(K key) {
    // Invalidation is not gated, so stale entries can be removed while the project is indexing.
    myDelegate.invalidate(key);
  }

  @Override
  public void invalidateAll(Iterable<? extends K> keys) {
    myDelegate.invalidateAll(keys);
  }

  @Override
  public void invalidateAll() {
    myDelegate.invalidateAll();
  }

  @Override
  public long estimatedSize() {
    return myDelegate.estimatedSize();
  }

  @Override
  public CacheStats stats() {
    return myDelegate.stats();
  }

  @Override
  public ConcurrentMap<K, V> asMap() {
    return myDelegate.asMap();
  }

  @Override
  public void cleanUp() {
    myDelegate.cleanUp();
  }

  @Override
  public Policy<K, V> policy() {
    return myDelegate.policy();
  }
}
