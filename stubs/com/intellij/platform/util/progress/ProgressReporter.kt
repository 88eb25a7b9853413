// Stand-in for the host platform: reports the progress of steps. Nothing is shown here; the steps run.
package com.intellij.platform.util.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class ProgressReporter(val size: Int) {
  suspend fun <T> itemStep(action: suspend CoroutineScope.() -> T): T = coroutineScope { action() }
}
