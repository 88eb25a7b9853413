// Stand-in for the rd framework: a span of time that ends once; the actions registered on it run, last first, when it ends.
package com.jetbrains.rd.util.lifetime

sealed class Lifetime {
  abstract val isAlive: Boolean

  /** Runs [action] when this lifetime ends, or at once if it has ended. */
  abstract fun onTermination(action: () -> Unit)
}
