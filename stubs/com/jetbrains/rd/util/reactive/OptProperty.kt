// Stand-in for the rd framework: an optional property that holds its value once set and tells its watchers of each new one.
package com.jetbrains.rd.util.reactive

open class OptProperty<T : Any>() : IOptProperty<T> {
  override val change = Signal<T>()

  @Volatile
  override var valueOrNull: T? = null
    protected set

  constructor(defaultValue: T) : this() {
    valueOrNull = defaultValue
  }

  override fun set(newValue: T) {
    if (valueOrNull == newValue) return
    valueOrNull = newValue
    change.fire(newValue)
  }
}
