// Stand-in for the host platform: runs a suspending block inside a telemetry span.
@file:JvmName("TracerKt")
package com.intellij.platform.diagnostic.telemetry.impl

import io.opentelemetry.api.GlobalOpenTelemetry
import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

suspend fun <T> span(name: String, context: CoroutineContext = EmptyCoroutineContext, action: suspend CoroutineScope.(Span) -> T): T {
  val span = GlobalOpenTelemetry.getTracer("").spanBuilder(name).startSpan()
  try {
    // Unlike the platform's span, this one is never made the current context.
    return withContext(context) { action(span) }
  }
  catch (e: Throwable) {
    span.setStatus(StatusCode.ERROR)
    throw e
  }
  finally {
    span.end()
  }
}
