// Stand-in for the host platform: concurrent maps whose keys or values the host may let go under memory pressure;
// here they are all kept.
package com.intellij.util.containers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class CollectionFactory {
  private CollectionFactory() {
  }

  public static <K, V> ConcurrentMap<K, V> createConcurrentSoftValueMap() {
    return new ConcurrentHashMap<>();
  }

  public static <K, V> ConcurrentMap<K, V> createConcurrentWeakMap() {
    return new ConcurrentHashMap<>();
  }

  public static <K, V> ConcurrentMap<K, V> createConcurrentWeakKeySoftValueMap() {
    return new ConcurrentHashMap<>();
  }
}
