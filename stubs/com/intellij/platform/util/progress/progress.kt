// Stand-in for the host platform: progress reporting around a suspending action; the reporter keeps the last fraction.
package com.intellij.platform.util.progress

import kotlinx.coroutines.CoroutineScope

class ProgressReporter(val size: Int) {
  @Volatile
  var fraction: Double = 0.0
    private set

  fun itemStep(done: Int) {
    fraction = done.toDouble() / size
  }
}

suspend fun <T> CoroutineScope.reportProgress(size: Int = 100, action: suspend (reporter: ProgressReporter) -> T): T =
  action(ProgressReporter(size))
