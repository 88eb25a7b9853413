// Stand-in for the host platform: runs blocking code that checks a progress indicator, from a coroutine.
package com.intellij.openapi.progress

/** Runs the blocking action on the calling thread. */
suspend fun <T> coroutineToIndicator(action: () -> T): T = action()
