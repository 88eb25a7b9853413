// Stand-in for the rd framework: a list whose watchers see each element added and removed.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

interface IViewableList<T : Any> : List<T>, ISource<IViewableList.Event<T>> {
  sealed class Event<T>(val index: Int) {
    class Add<T>(index: Int, val newValue: T) : Event<T>(index)
    class Remove<T>(index: Int, val oldValue: T) : Event<T>(index)
  }

  /** Calls [handler] for each element, present and coming, with a lifetime that ends when the element is removed. */
  fun view(lifetime: Lifetime, handler: (Lifetime, Int, T) -> Unit) {
    val elementLifetimes = ArrayList<LifetimeDefinition>()
    advise(lifetime) { event ->
      when (event) {
        is Event.Add -> {
          val elementLifetime = lifetime.createNested()
          elementLifetimes.add(event.index, elementLifetime)
          handler(elementLifetime, event.index, event.newValue)
        }
        is Event.Remove -> elementLifetimes.removeAt(event.index).terminate()
      }
    }
  }
}
