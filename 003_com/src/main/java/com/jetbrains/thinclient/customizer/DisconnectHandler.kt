package com.jetbrains.thinclient.customizer

import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.ConnectionEvent
import com.jetbrains.thinclient.session.ClientServices

/**
 * Termination handler that reports [ConnectionEvent.CLIENT_DISCONNECTED] after the termination.
 */
class DisconnectHandler : TerminationHandler {
  companion object {
    private val messageKey: String = ""

    /** Toggled each time a termination signal has been handled. */
    @Volatile
    private var initialized: Boolean = false

    fun isInitialized(): Boolean = initialized

    fun setInitialized(value: Boolean) {
      initialized = value
    }
  }

  override val message: String
    get() = PlatformFrontendSplitBundle.message(messageKey)

  override suspend fun runAfterTermination() {
    ClientServices.instance.call(ConnectionEvent.CLIENT_DISCONNECTED.key())
  }
}
