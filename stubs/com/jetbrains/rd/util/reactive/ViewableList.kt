// Stand-in for the rd framework: a mutable list that tells its watchers of each element added and removed.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

class ViewableList<T : Any> : AbstractMutableList<T>(), IViewableList<T> {
  private val elements = ArrayList<T>()
  private val changes = Signal<IViewableList.Event<T>>()

  override val size: Int get() = elements.size

  override fun get(index: Int): T = elements[index]

  override fun add(index: Int, element: T) {
    elements.add(index, element)
    changes.fire(IViewableList.Event.Add(index, element))
  }

  override fun removeAt(index: Int): T {
    val removed = elements.removeAt(index)
    changes.fire(IViewableList.Event.Remove(index, removed))
    return removed
  }

  /**
   * Fires a removal then an addition here; rd's list fires one update.
   */
  override fun set(index: Int, element: T): T {
    val old = removeAt(index)
    add(index, element)
    return old
  }

  /** Calls [handler] with an addition for each present element, then with each change. */
  override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) {
    changes.advise(lifetime, handler)
    elements.forEachIndexed { index, element -> handler(IViewableList.Event.Add(index, element)) }
  }
}
