// Stand-in for the host platform: makes thread-safe sets and maps.
package com.intellij.concurrency;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentCollectionFactory {
  private ConcurrentCollectionFactory() {
  }

  public static <T> Set<T> createConcurrentSet() {
    return ConcurrentHashMap.newKeySet();
  }

  public static <K, V> Map<K, V> createConcurrentMap() {
    return new ConcurrentHashMap<>();
  }
}
