package com.intellij.platform.split.connection.core.dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Where the connection layer's periodic work runs: one task at a time, off the event thread. */
object ConnectionDispatchers {
  /**
   * Parallelism 1 keeps tasks from overlapping, though they may run on different IO threads.
   */
  private val dispatcher = Dispatchers.IO.limitedParallelism(1)

  fun dispatcher(): CoroutineDispatcher = dispatcher
}
