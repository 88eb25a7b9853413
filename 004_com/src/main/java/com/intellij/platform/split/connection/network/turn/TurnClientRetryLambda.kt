package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.config.retry.RetryPolicy
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class TurnClientRetryLambda : suspend (CoroutineScope) -> Unit {

  // Waits for the configured retry delay before the caller tries again
  override suspend fun invoke(scope: CoroutineScope) {
    delay(RetryPolicy.ConnectionSettings.retryDelaySetting().value() as Duration)
  }
}
