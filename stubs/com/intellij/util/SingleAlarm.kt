// Stand-in for the host platform: runs a task once after a delay on a pooled thread; a new request postpones it.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class SingleAlarm private constructor(private val delay: Int, private val task: () -> Unit) : Disposable {
  companion object {
    private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "SingleAlarm").apply { isDaemon = true } }

    @JvmStatic
    fun pooledThreadSingleAlarm(delay: Int, parentDisposable: Disposable, task: () -> Unit): SingleAlarm =
      SingleAlarm(delay, task).also { Disposer.register(parentDisposable, it) }
  }

  private var pending: ScheduledFuture<*>? = null

  @Synchronized
  fun request() {
    pending?.cancel(false)
    pending = scheduler.schedule(task, delay.toLong(), TimeUnit.MILLISECONDS)
  }

  @Synchronized
  override fun dispose() {
    pending?.cancel(false)
  }
}
