package com.intellij.platform.split.connection.jobs

import com.intellij.platform.split.connection.core.config.settings.ConnectionSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Suspends for the delay configured in the connection settings.
internal val connectDelay: suspend CoroutineScope.() -> Unit = {
  delay(ConnectionSettings.delaySetting().get())
}
