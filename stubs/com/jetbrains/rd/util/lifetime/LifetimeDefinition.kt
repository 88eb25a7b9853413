// Stand-in for the rd framework: a lifetime that its owner ends by terminate().
package com.jetbrains.rd.util.lifetime

class LifetimeDefinition : Lifetime() {
  private val terminations = ArrayList<() -> Unit>()

  @Volatile
  private var alive = true

  val lifetime: Lifetime
    get() = this

  override val isAlive: Boolean
    get() = alive

  override fun onTermination(action: () -> Unit) {
    synchronized(terminations) {
      if (alive) {
        terminations.add(action)
        return
      }
    }
    action()
  }

  fun terminate() {
    val actions = synchronized(terminations) {
      if (!alive) return
      alive = false
      terminations.toList().also { terminations.clear() }
    }
    for (action in actions.asReversed()) action()
  }
}
