package com.jetbrains.thinclient.util.managedCache

import com.intellij.util.io.cache.ManagedCache
import java.nio.ByteBuffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A cache of serialized keys and values kept in memory, at most as many entries as [LRUCache] allows, the least
 * recently used dropped first. Keys compare by content.
 */
internal class InMemoryPersistentManagedCache : ManagedCache<ByteArray, ByteArray> {
  val lock = Mutex()
  val map = LRUCache<ByteBuffer, ByteArray>()

  override suspend fun entries(): Flow<Pair<ByteArray, ByteArray>> =
    lock.withLock { map.entries.map { (key, value) -> key.array() to value } }.asFlow()

  override suspend fun put(key: ByteArray, value: ByteArray) {
    // The key is copied, so a caller changing its array later cannot change a stored key's content
    // or hash.
    lock.withLock { map[ByteBuffer.wrap(key.copyOf())] = value }
  }

  /**
   * Even a get takes the lock: a lookup makes the entry the most recently used, which changes the
   * map.
   */
  override suspend fun get(key: ByteArray): ByteArray? = lock.withLock { map[ByteBuffer.wrap(key)] }

  override suspend fun remove(key: ByteArray) {
    lock.withLock { map.remove(ByteBuffer.wrap(key)) }
  }

  suspend fun clear() = ClearCache(this)()
}
