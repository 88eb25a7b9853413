package com.intellij.platform.split.connection.jobs

import com.intellij.platform.split.connection.config.client.options.ConnectionSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.time.Duration

// Suspends for the delay configured in the connection settings.
internal val connectDelay: suspend CoroutineScope.() -> Unit = {
  delay(ConnectionSettings.getInstance().getDelay() as Duration)
}
