// Stand-in for the rd framework: a call model member; with no wire here, a request goes to the handler set on this
// call, and fails when none is set. On the wire it goes as its id.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RdCall<TReq, TRes>(val requestSzr: ISerializer<TReq>, val responseSzr: ISerializer<TRes>) : RdBindableBase() {
  var async: Boolean = false

  @Volatile
  private var handler: ((Lifetime, TReq) -> RdTask<TRes>)? = null

  fun set(handler: (Lifetime, TReq) -> RdTask<TRes>) {
    this.handler = handler
  }

  fun set(cancellationScheduler: IScheduler?, handlerScheduler: IScheduler?, handler: (Lifetime, TReq) -> RdTask<TRes>) {
    set { lifetime, request ->
      if (handlerScheduler == null) handler(lifetime, request)
      else RdTask<TRes>().also { task -> handlerScheduler.queue { handler(lifetime, request).result.advise(lifetime) { if (it != null) task.setResult(it) } } }
    }
  }

  /**
   * The responseScheduler argument is ignored in this stub, while rd delivers the result on that
   * scheduler when one is given.
   */
  fun start(lifetime: Lifetime, request: TReq, responseScheduler: IScheduler? = null): IRdTask<TRes> {
    val current = handler ?: return RdTask.faulted(IllegalStateException("No handler for call `$rdid`"))
    return try {
      current(lifetime, request)
    }
    catch (e: Throwable) {
      RdTask.faulted(e)
    }
  }

  fun start(request: TReq, responseScheduler: IScheduler? = null): IRdTask<TRes> = start(Lifetime.Eternal, request, responseScheduler)

  suspend fun startSuspending(lifetime: Lifetime, request: TReq, responseScheduler: IScheduler? = null): TRes {
    val task = start(lifetime, request, responseScheduler)
    return suspendCancellableCoroutine { continuation ->
      val waiting = lifetime.createNested()
      continuation.invokeOnCancellation { waiting.terminate() }
      if (!waiting.onTerminationIfAlive { if (continuation.isActive) continuation.cancel() }) continuation.cancel()
      task.result.advise(waiting) { taskResult ->
        if (taskResult == null) return@advise
        when (taskResult) {
          is RdTaskResult.Success -> continuation.resume(taskResult.value)
          else -> continuation.resumeWithException(runCatching { taskResult.unwrap() }.exceptionOrNull()!!)
        }
        waiting.terminate()
      }
    }
  }

  suspend fun startSuspending(request: TReq, responseScheduler: IScheduler? = null): TRes =
    startSuspending(Lifetime.Eternal, request, responseScheduler)

  /** Waits for the result on this thread. */
  fun sync(request: TReq): TRes {
    // The wait has no time limit here, while rd's sync gives up with an error once its timeout
    // runs out.
    val done = java.util.concurrent.CompletableFuture<RdTaskResult<TRes>>()
    start(request).result.advise(Lifetime.Eternal) { if (it != null) done.complete(it) }
    return done.get().unwrap()
  }

  override fun deepClone(): RdCall<TReq, TRes> = RdCall(requestSzr, responseSzr)

  companion object {
    fun <TReq, TRes> read(ctx: SerializationCtx, buffer: AbstractBuffer, requestSzr: ISerializer<TReq>, responseSzr: ISerializer<TRes>): RdCall<TReq, TRes> =
      RdCall(requestSzr, responseSzr).withId(RdId.read(buffer))

    fun <TReq, TRes> write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdCall<TReq, TRes>) = value.rdid.write(buffer)
  }
}
