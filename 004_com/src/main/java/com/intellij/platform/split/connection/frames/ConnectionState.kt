package com.intellij.platform.split.connection.frames

import com.intellij.platform.split.connection.ConnectionDeclineReason

/**
 * State of a transport connection, held by [SynchronizedProperty].
 * [ConnectingState] and [ConnectedState] may still change; the other states are final.
 */
sealed class ConnectionState {
  companion object {
    /**
     * Volatile: one switch shared by all connections, flipped from any thread.
     */
    @Volatile
    private var active: Boolean = false

    /** Whether traffic metering is switched on for the running connections. */
    @JvmStatic
    fun isActive(): Boolean = active

    @JvmStatic
    fun setActive(value: Boolean) {
      active = value
    }
  }
}

data object ConnectingState : ConnectionState()

data object ConnectedState : ConnectionState()

data object ClosedState : ConnectionState()

/** Final state after the other side declined the connection ([reason]); only [ClosedState] or itself may follow silently. */
data class ActiveValue(val reason: ConnectionDeclineReason) : ConnectionState()

/**
 * Final; holds the error the connection ended with.
 */
data class FailedState(val error: Throwable) : ConnectionState()
