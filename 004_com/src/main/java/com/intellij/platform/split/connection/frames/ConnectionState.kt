package com.intellij.platform.split.connection.frames

/**
 * State of a transport connection, held by [SynchronizedProperty].
 * [ConnectingState] and [ConnectedState] may still change; the other states are final.
 */
sealed class ConnectionState {
  companion object {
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

/** Final state after the connection was given up; only [ClosedState] or itself may follow silently. */
data object ActiveValue : ConnectionState()

data class FailedState(val error: Throwable) : ConnectionState()
