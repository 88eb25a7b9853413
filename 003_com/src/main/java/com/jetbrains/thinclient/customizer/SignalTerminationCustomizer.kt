/*
 * Suspends until the connection termination signal yields a handler, returns it, and may flip the
 * disconnect handler's initialized flag.
 */
package com.jetbrains.thinclient.customizer

import com.intellij.ide.base.AccountSettings
import com.jetbrains.rd.util.reactive.asFlow
import com.jetbrains.thinclient.connection.ConnectionTerminationSource
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class SignalTerminationCustomizer : TerminationCustomizer {
    override suspend fun getTerminationActionSuspending(): TerminationHandler? {
        val signal = ConnectionTerminationSource.getInstance().terminationSignal().asFlow()
        // The flag is read before suspending and toggled after the first action arrives
        val initialized = DisconnectHandler.isInitialized()
        // Null signal values are skipped, so this waits for a real handler.
        val handler = signal.filterNotNull().first()
        if (AccountSettings.current() != null) {
            // Runs only when account settings exist and writes the inverse of the earlier read, so
            // a change made while suspended is overwritten.
            DisconnectHandler.setInitialized(!initialized)
        }
        return handler
    }
}
