package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.core.config.settings.ConnectionSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class TurnClientRetryLambda : suspend (CoroutineScope) -> Unit {

  // Waits for the configured retry delay before the caller tries again
  override suspend fun invoke(scope: CoroutineScope) {
    delay(ConnectionSettings.retryDelaySetting().get())
  }
}
