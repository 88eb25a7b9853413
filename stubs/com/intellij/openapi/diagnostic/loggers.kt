// Stand-in for the host platform: Kotlin shortcuts to the logger.
@file:JvmName("LoggerKt")
package com.intellij.openapi.diagnostic

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

fun Any.thisLogger(): Logger = Logger.getInstance(this::class.java)

/** The value, or null after logging the failure (cancellations are rethrown). */
fun <T> Result<T>.getOrLogException(logger: Logger): T? = onFailure { e ->
  if (e is java.util.concurrent.CancellationException) throw e
  logger.error(e)
}.getOrNull()

inline fun Logger.debug(lazyMessage: () -> String) {
  if (isDebugEnabled) debug(lazyMessage())
}

inline fun Logger.trace(lazyMessage: () -> String) {
  if (isTraceEnabled) trace(lazyMessage())
}
