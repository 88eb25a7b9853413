// Stand-in for the rd framework: a span of time that runs its termination actions when it ends.
package com.jetbrains.rd.util.lifetime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class Lifetime {
  abstract val status: LifetimeStatus

  val isAlive: Boolean
    get() = status == LifetimeStatus.Alive

  /** A scope cancelled when the lifetime ends. */
  val coroutineScope: CoroutineScope
    get() = CoroutineScope(SupervisorJob()).also { scope -> onTermination { scope.cancel() } }

  /** Adds [action] to run at termination; false (and nothing added) when already ending. */
  abstract fun onTerminationIfAlive(action: () -> Unit): Boolean

  fun onTermination(action: () -> Unit) {
    if (!onTerminationIfAlive(action)) action()
  }

  fun onTermination(closeable: AutoCloseable) = onTermination { closeable.close() }

  fun <T> executeIfAlive(action: () -> T): T? = if (status == LifetimeStatus.Alive) action() else null

  fun <T> bracketIfAlive(opening: () -> T, terminationAction: () -> Unit): T? {
    if (status != LifetimeStatus.Alive) return null
    val result = opening()
    onTermination(terminationAction)
    return result
  }

  fun <T> bracketOrThrow(opening: () -> T, terminationAction: () -> Unit): T =
    bracketIfAlive(opening, terminationAction) ?: throw IllegalStateException("Lifetime is not alive: $this")

  /** A child that ends with this lifetime, or at once if this one has ended. */
  fun createNested(): LifetimeDefinition {
    val nested = LifetimeDefinition()
    if (!onTerminationIfAlive { nested.terminate() }) nested.terminate()
    return nested
  }

  fun intersect(other: Lifetime): Lifetime = createNested().also { other.onTermination { it.terminate() } }

  companion object {
    val Eternal: Lifetime = object : Lifetime() {
      override val status get() = LifetimeStatus.Alive
      override fun onTerminationIfAlive(action: () -> Unit) = true
      override fun toString() = "Eternal"
    }

    val Terminated: Lifetime = LifetimeDefinition().apply { terminate() }
  }
}
