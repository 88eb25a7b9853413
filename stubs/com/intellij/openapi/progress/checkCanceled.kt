// Stand-in for the host platform: the cancellation check of code running in a coroutine.
package com.intellij.openapi.progress

import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/** Throws when the calling coroutine has been cancelled. */
suspend fun checkCanceled() {
  coroutineContext.ensureActive()
}
