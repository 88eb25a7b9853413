// Stand-in for the host platform: a value that tells its listeners after each change.
package com.intellij.openapi.observable.properties

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

class AtomicProperty<T>(initial: T) : ObservableMutableProperty<T> {
  private val value = AtomicReference(initial)
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

  override fun get(): T = value.get()

  override fun set(newValue: T) {
    value.set(newValue)
    for (listener in listeners) listener(newValue)
  }

  override fun afterChange(listener: (T) -> Unit) {
    listeners.add(listener)
  }
}
