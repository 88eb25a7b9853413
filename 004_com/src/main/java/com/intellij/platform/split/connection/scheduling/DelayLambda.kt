/*
 * Suspends the calling coroutine for the delay read from the connection settings each time it is
 * invoked.
 */
package com.intellij.platform.split.connection.scheduling

import com.intellij.platform.split.connection.core.config.settings.ConnectionSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayLambda {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The setting is read on every call, so a changed value applies to the next invocation.
        val delayDuration = ConnectionSettings.delaySetting().get()
        delay(delayDuration)
    }
}
