// Stand-in for the rd framework: a lifetime its owner can terminate; termination runs the actions last-added first.
package com.jetbrains.rd.util.lifetime

import com.intellij.openapi.diagnostic.Logger

class LifetimeDefinition() : Lifetime() {
  private val actions = ArrayList<() -> Unit>()

  @Volatile
  override var status: LifetimeStatus = LifetimeStatus.Alive
    private set

  constructor(parent: Lifetime) : this() {
    if (!parent.onTerminationIfAlive { terminate() }) terminate()
  }

  val lifetime: Lifetime get() = this

  override fun onTerminationIfAlive(action: () -> Unit): Boolean = synchronized(actions) {
    if (status != LifetimeStatus.Alive) return false
    actions.add(action)
    true
  }

  /** Ends this lifetime; false when it had already ended. */
  fun terminate(): Boolean {
    val toRun = synchronized(actions) {
      if (status != LifetimeStatus.Alive) return false
      status = LifetimeStatus.Terminating
      actions.toList().also { actions.clear() }
    }
    for (action in toRun.asReversed()) {
      try {
        action()
      }
      catch (e: Throwable) {
        Logger.getInstance(LifetimeDefinition::class.java).error(e)
      }
    }
    status = LifetimeStatus.Terminated
    return true
  }
}
