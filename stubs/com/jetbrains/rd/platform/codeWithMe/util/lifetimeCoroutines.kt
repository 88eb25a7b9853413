// Stand-in for the host platform: a coroutine that a lifetime's end first asks to stop, then waits for.
@file:JvmName("LifetimeCoroutinesKt")
package com.jetbrains.rd.platform.codeWithMe.util

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration

/**
 * Launches [block] for as long as the lifetime lasts. When the lifetime ends, [onTermination] asks the block to finish;
 * the end waits up to [timeout] for it, then cancels it.
 */
fun Lifetime.launchAndJoinOnTerminationWithSoftCancellation(
  name: String,
  timeout: Duration,
  onTermination: () -> Unit,
  context: CoroutineContext,
  block: suspend CoroutineScope.() -> Unit,
): Job {
  val job = Lifetime.Eternal.launch(context, block)
  onTermination {
    onTermination()
    runBlocking { withTimeoutOrNull(timeout) { job.join() } }
    job.cancel()
  }
  return job
}
