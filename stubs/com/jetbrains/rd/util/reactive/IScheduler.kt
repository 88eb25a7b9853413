// Stand-in for the rd framework: runs queued actions on its thread.
package com.jetbrains.rd.util.reactive

interface IScheduler {
  fun queue(action: () -> Unit)

  val isActive: Boolean

  fun assertThread(debugInfo: Any? = null) {
    if (!isActive) throw IllegalStateException("Wrong thread for $this: ${Thread.currentThread().name}")
  }
}
