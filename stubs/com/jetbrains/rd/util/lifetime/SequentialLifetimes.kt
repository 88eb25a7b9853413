// Stand-in for the rd framework: a chain of lifetimes where starting the next one ends the current one.
package com.jetbrains.rd.util.lifetime

class SequentialLifetimes(private val parent: Lifetime) {
  private var current: LifetimeDefinition = LifetimeDefinition().apply { terminate() }

  fun next(): LifetimeDefinition {
    terminateCurrent()
    return parent.createNested().also { current = it }
  }

  fun terminateCurrent() {
    current.terminate()
  }

  val isTerminated: Boolean get() = current.status != LifetimeStatus.Alive
}
