package com.jetbrains.thinclient.connection.state

import com.intellij.platform.split.connection.lifecycle.state.ConnectionStateHolder
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.connection.ConnectionCode
import com.jetbrains.thinclient.core.shutdown.ClientShutdown
import kotlinx.coroutines.CoroutineScope

/** The guest's side of [ConnectionStateHolder]: reacts to each accepted state and ends the client with its exit code. */
abstract class ConnectionStateHandler(scope: CoroutineScope) : ConnectionStateHolder(scope) {
  /**
   * Computed from the runtime class on each read, for example "[MyHandler] ". An anonymous class
   * has no simple name, which gives "[null] ".
   */
  override val logTag: String
    get() = "[${this::class.simpleName}] "

  abstract suspend fun onConnectionStateChanged(state: ConnectionStateKind)

  /**
   * Every state the holder accepts is passed on to the subclass.
   */
  override suspend fun handleState(state: ConnectionStateKind) = onConnectionStateChanged(state)

  /** Asks to move to [state]; the holder applies it when the transition is valid. */
  suspend fun handleConnectionState(state: ConnectionStateKind) = emitState(state)

  /**
   * Termination goes through the same state flow as every other state instead of exiting directly,
   * so the holder still checks the transition.
   */
  override suspend fun terminate(exitCode: Int, message: String?) = emitState(ConnectionStateKind.Terminated(exitCode, message))

  /**
   * Unknown codes become OTHER_ERROR.
   */
  protected fun toConnectionCode(exitCode: Int): ConnectionCode = ConnectionCode.fromExitCode(exitCode)

  /**
   * Ends the JVM, so nothing after this call runs.
   */
  protected fun finishSession(exitCode: Int): Unit = ClientShutdown.exit(exitCode)
}
