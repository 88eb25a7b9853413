/*
 * Internal action that drops the guest's wire transport for fifteen seconds. The companion helper
 * runs in the connection manager's coroutine scope. It marks the disconnect as made by the user
 * and sets a zero goal reconnect delay. Then it terminates the transport, waits the given duration
 * and clears the user-disconnect flag.
 */
package com.jetbrains.thinclient.actions.connection

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.platform.split.connection.impl.ConnectionManager
import com.intellij.platform.split.connection.impl.state.ConnectionState
import com.intellij.util.application
import com.jetbrains.rdclient.client.isConnected
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GuestDropConnectionForShortTimeInternalAction : DumbAwareAction() {

  override fun update(e: AnActionEvent) {
    // Shown only in internal mode while the current client session reports itself connected.
    e.presentation.isVisible = application.isInternal && ClientSessionsUtil.getCurrentSession(application).isConnected.value
  }

  override fun actionPerformed(e: AnActionEvent) {
    disableConnectionForSpecifiedDuration(DELAY_SECONDS.toDuration(DurationUnit.SECONDS))
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  companion object {
    private const val DELAY_SECONDS = 15

    fun disableConnectionForSpecifiedDuration(duration: Duration) {
      // The launch returns at once, so the action's caller never waits for the duration to pass.
      ConnectionManager.getInstance().coroutineScope.launch {
        try {
          ConnectionState.isDisconnectedByUser = true
          ConnectionState.goalReconnectDelay = Duration.ZERO
          GuestDropConnectionInternalAction.terminateWireTransport()
          delay(duration)
        } finally {
          // Runs even if the coroutine is cancelled during the delay or termination throws, so the
          // flag is never left set.
          ConnectionState.isDisconnectedByUser = false
        }
      }

    }
  }
}
