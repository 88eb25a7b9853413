// Stand-in for the host platform: runs a suspending action on the calling thread until it completes.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * This is plain runBlocking, so an outer indicator's cancellation never reaches it, unlike the
 * platform's.
 */
fun <T> runBlockingCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking(block = action)
