/*
 * Tests the LRU cache and the two-level cache that reads local first and falls back to an
 * in-memory remote. String keys and values are serialised with writeUTF and readUTF.
 */
package com.jetbrains.thinclient.util

import com.intellij.openapi.util.registry.Registry
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.cache.ManagedCache
import com.jetbrains.thinclient.util.managedCache.InMemoryPersistentManagedCache
import com.jetbrains.thinclient.util.managedCache.LRUCache
import java.io.DataInput
import java.io.DataOutput
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class LocalRemoteCacheTest {
  private object Strings : DataExternalizer<String> {
    override fun save(out: DataOutput, value: String) = out.writeUTF(value)
    override fun read(input: DataInput): String = input.readUTF()
  }

  /**
   * A plain map-backed local cache whose contents the test can inspect directly.
   */
  private class MapCache : ManagedCache<String, String> {
    val map = LinkedHashMap<String, String>()
    override suspend fun entries(): Flow<Pair<String, String>> = map.toList().asFlow()
    override suspend fun put(key: String, value: String) { map[key] = value }
    override suspend fun get(key: String): String? = map[key]
    override suspend fun remove(key: String) { map.remove(key) }
  }

  /**
   * Encodes text exactly as the Strings externalizer does, so remote bytes decode back to the same
   * string.
   */
  private fun bytes(text: String): ByteArray = java.io.ByteArrayOutputStream().also { Strings.save(java.io.DataOutputStream(it), text) }.toByteArray()

  @Test
  fun lruCacheDropsTheLeastRecentlyUsedEntry() {
    // With the registry value at 2, reading a makes b the least recently used. Inserting c then
    // drops b, leaving a then c.
    Registry.get("").setValue(2)
    val cache = LRUCache<String, Int>()
    cache["a"] = 1
    cache["b"] = 2
    cache["a"]
    cache["c"] = 3
    assertEquals(listOf("a", "c"), cache.keys.toList())
  }

  @Test
  fun localHitsFirstRemoteFillsTheRest() = runBlocking {
    Registry.get("").setValue(100)
    val remote = InMemoryPersistentManagedCache()
    remote.put(bytes("warm"), bytes("from remote"))
    val local = MapCache()
    val cache = LocalRemoteCache(local, remote, Strings, Strings, this)
    // Lets the cache's copy of remote entries into the local cache run before it is checked.
    yield()
    assertEquals("from remote", local.map["warm"])

    // This entry is added after that copy, so only the remote holds it.
    remote.put(bytes("late"), bytes("remote only"))
    assertEquals("remote only", cache.get("late"))
    // A read served by the remote is not copied into the local cache.
    assertNull(local.map["late"])

    cache.put("new", "both")
    assertEquals("both", local.map["new"])
    cache.remove("warm")
    // Removing through the cache must clear the entry from both levels, or the remote would answer
    // this read.
    assertNull(cache.get("warm"))
  }
}
