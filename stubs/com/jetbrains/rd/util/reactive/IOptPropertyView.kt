// Stand-in for the rd framework: a value that may not be set yet; advising calls the handler with the value once there is one.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive

interface IOptPropertyView<out T : Any> : ISource<T> {
  val valueOrNull: T?
  val change: ISource<T>

  val hasValue: Boolean get() = valueOrNull != null

  val valueOrThrow: T get() = valueOrNull ?: throw IllegalStateException("Property has no value")

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    change.advise(lifetime, handler)
    val current = valueOrNull
    if (current != null && lifetime.isAlive) handler(current)
  }
}
