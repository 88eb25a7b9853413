// Stand-in for the rd framework: a property that holds its value and tells its watchers when it changes to a different one.
package com.jetbrains.rd.util.reactive

open class Property<T>(defaultValue: T) : IProperty<T> {
  override val change = Signal<T>()

  @Volatile
  private var stored: T = defaultValue

  override var value: T
    get() = stored
    set(newValue) {
      if (stored == newValue) return
      stored = newValue
      change.fire(newValue)
    }
}
