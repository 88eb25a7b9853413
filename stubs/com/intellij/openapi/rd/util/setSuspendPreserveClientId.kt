// Stand-in for the host platform: answers a call with a suspending handler, run in the given context (where the caller
// puts the client's id); the handler is cancelled when the request's lifetime ends.
@file:JvmName("CallsKt")
package com.intellij.openapi.rd.util

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.framework.impl.RdTaskResult
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun <TReq, TRes> RdCall<TReq, TRes>.setSuspendPreserveClientId(context: CoroutineContext = EmptyCoroutineContext,
                                                               handler: suspend (Lifetime, TReq) -> TRes) {
  set { lifetime, request ->
    RdTask<TRes>().also { task ->
      val job = CoroutineScope(Dispatchers.Default + context).launch {
        val result: RdTaskResult<TRes> = try {
          RdTaskResult.Success(handler(lifetime, request))
        }
        catch (e: CancellationException) {
          RdTaskResult.Cancelled()
        }
        catch (e: Throwable) {
          RdTaskResult.Fault(e)
        }
        task.setResult(result)
      }
      lifetime.onTermination { job.cancel() }
    }
  }
}
