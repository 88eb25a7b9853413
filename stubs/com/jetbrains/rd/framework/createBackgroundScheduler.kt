// Stand-in for the rd framework: a scheduler that runs its actions one by one on a thread of its own until the
// lifetime ends.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import java.util.concurrent.Executors

fun createBackgroundScheduler(lifetime: Lifetime, name: String): IScheduler {
  var schedulerThread: Thread? = null
  val executor = Executors.newSingleThreadExecutor { runnable -> Thread(runnable, name).also { it.isDaemon = true; schedulerThread = it } }
  lifetime.onTermination { executor.shutdown() }
  return object : IScheduler {
    override fun queue(action: () -> Unit) {
      executor.execute(action)
    }

    override val isActive: Boolean get() = Thread.currentThread() == schedulerThread
  }
}
