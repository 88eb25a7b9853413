// Stand-in for the host platform: a graph property whose first value is computed on the first read.
package com.intellij.openapi.observable.properties

import java.util.concurrent.CopyOnWriteArrayList

class GraphPropertyImpl<T>(private val initial: () -> T) : GraphProperty<T> {
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()
  private var value: Any? = UNSET

  @Suppress("UNCHECKED_CAST")
  @Synchronized
  override fun get(): T {
    if (value === UNSET) value = initial()
    return value as T
  }

  override fun set(value: T) {
    synchronized(this) { this.value = value }
    for (listener in listeners) listener(value)
  }

  override fun afterChange(listener: (T) -> Unit) {
    listeners.add(listener)
  }

  private object UNSET
}
