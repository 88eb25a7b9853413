/*
 * A map that drops its least recently read or written entry whenever an insertion pushes its size
 * past a limit read from Registry.
 */
package com.jetbrains.thinclient.util.managedCache

import com.intellij.openapi.util.registry.Registry

internal class LRUCache<K, V>(
) : LinkedHashMap<K, V>(10, 0.8f, true) {
  private val MAX_IN_MEMORY_CACHE_SIZE: Int = Registry.intValue("")
  override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean {
    return size > MAX_IN_MEMORY_CACHE_SIZE
  }
}
