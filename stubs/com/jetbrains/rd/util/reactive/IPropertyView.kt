// Stand-in for the rd framework: a value to read and watch; advising calls the handler with the current value, then with each change.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive

interface IPropertyView<out T> : ISource<T> {
  val value: T
  val change: ISource<T>

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    change.advise(lifetime, handler)
    if (lifetime.isAlive) handler(value)
  }

  /** Calls [handler] with each value, now and on each change, and a lifetime that ends when the value changes again. */
  fun view(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
    var current: com.jetbrains.rd.util.lifetime.LifetimeDefinition? = null
    advise(lifetime) { value ->
      current?.terminate()
      current = lifetime.createNested().also { handler(it, value) }
    }
  }
}
