// Stand-in for the rd framework: a map, in insertion order, that tells its watchers of each change.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive

open class ViewableMap<K : Any, V : Any>(
  private val storage: MutableMap<K, V> = LinkedHashMap()
) : IMutableViewableMap<K, V>, MutableMap<K, V> by storage {
  private val changes = Signal<IViewableMap.Event<K, V>>()

  override fun advise(lifetime: Lifetime, handler: (IViewableMap.Event<K, V>) -> Unit) {
    changes.advise(lifetime, handler)
    if (lifetime.isAlive) for ((key, value) in storage.entries.toList()) handler(IViewableMap.Event.Add(key, value))
  }

  override fun put(key: K, value: V): V? {
    val old = storage.put(key, value)
    when {
      old == null -> changes.fire(IViewableMap.Event.Add(key, value))
      old != value -> changes.fire(IViewableMap.Event.Update(key, old, value))
    }
    return old
  }

  override fun putAll(from: Map<out K, V>) {
    for ((key, value) in from) put(key, value)
  }

  override fun remove(key: K): V? {
    val old = storage.remove(key) ?: return null
    changes.fire(IViewableMap.Event.Remove(key, old))
    return old
  }

  override fun clear() {
    for (key in storage.keys.toList()) remove(key)
  }

  override fun equals(other: Any?) = storage == other

  override fun hashCode() = storage.hashCode()

  override fun toString() = storage.toString()
}
