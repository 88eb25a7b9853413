/*
 * Layers a typed local cache over a byte-array remote cache: writes and removals go to both, reads
 * fall back to the remote on a local miss, and listing reads only the local side. Keys and values
 * reach the remote through the two externalizers, and construction starts a coroutine that streams
 * remote entries while other calls may already be running.
 */
package com.jetbrains.thinclient.util

import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.cache.ManagedCache
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class LocalRemoteCache<K, V>(
  internal val localCache: ManagedCache<K, V>,
  private val remoteCache: ManagedCache<ByteArray, ByteArray>,
  private val keySerializer: DataExternalizer<K>,
  private val valueSerializer: DataExternalizer<V>,
  coroutineScope: CoroutineScope,
) : ManagedCache<K, V> {
  override suspend fun entries(): Flow<Pair<K, V>> {
    return localCache.entries()
  }

  init {
    // Pull every entry of the remote cache through a collector bound to this cache
    coroutineScope.launch {
      remoteCache.entries().collect(LocalRemoteCacheClosure1x1(this@LocalRemoteCache))
    }
  }

  override suspend fun put(key: K, value: V) {
    localCache.put(key, value)
    // The local cache is written first, so if the remote put throws, the entry stays in the local
    // cache only.
    remoteCache.put(key.toBytes(), value.valueToBytes())
  }

  override suspend fun get(key: K): V? {
    // A remote hit is decoded and returned but not copied into the local cache here.
    return localCache.get(key) ?: remoteCache.get(key.toBytes())?.valueFromBytes()
  }

  override suspend fun remove(key: K) {
    localCache.remove(key)
    remoteCache.remove(key.toBytes())
  }

  private fun K.toBytes(): ByteArray = this.getBytes(keySerializer)
  internal fun ByteArray.keyFromBytes(): K {
    val stream = DataInputStream(ByteArrayInputStream(this))
    return keySerializer.read(stream)
  }
  internal fun ByteArray.valueFromBytes(): V {
    val stream = DataInputStream(ByteArrayInputStream(this))
    return valueSerializer.read(stream)
  }
  private fun V.valueToBytes(): ByteArray = this.getBytes(valueSerializer)

  /**
   * Saves the value into an in-memory stream with the given serializer and returns the collected
   * bytes.
   */
  private fun <T> T.getBytes(serializer: DataExternalizer<T>): ByteArray {
    return with(ByteArrayOutputStream()) {
      serializer.save(DataOutputStream(this), this@getBytes)
      toByteArray()
    }
  }
}
