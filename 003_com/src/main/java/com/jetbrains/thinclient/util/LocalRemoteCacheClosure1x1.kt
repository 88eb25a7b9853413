package com.jetbrains.thinclient.util

import kotlinx.coroutines.flow.FlowCollector

/**
 * Puts each entry of the remote cache, decoded, into the local cache of [cache].
 */
internal class LocalRemoteCacheClosure1x1<K, V>(private val cache: LocalRemoteCache<K, V>) : FlowCollector<Pair<ByteArray, ByteArray>> {
  override suspend fun emit(value: Pair<ByteArray, ByteArray>) {
    with(cache) {
      // The decoding functions belong to the cache, hence with(cache); each pair is decoded before
      // it is stored.
      localCache.put(value.first.keyFromBytes(), value.second.valueFromBytes())
    }
  }
}
