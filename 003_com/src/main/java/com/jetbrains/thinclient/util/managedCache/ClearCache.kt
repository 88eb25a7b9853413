/*
 * Empties the cache's shared map while holding its coroutine mutex, so the clear cannot overlap
 * other code holding that lock.
 */
package com.jetbrains.thinclient.util.managedCache

import kotlinx.coroutines.sync.withLock

internal class ClearCache(private val cache: InMemoryPersistentManagedCache) {
  suspend operator fun invoke() {
    cache.lock.withLock {
      cache.map.clear()
    }
  }
}
