package com.jetbrains.thinclient.sshAgentProxy.state

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.util.application
import com.jetbrains.thinclient.sshAgentProxy.ConnectionParams
import com.jetbrains.thinclient.sshAgentProxy.SshAgentForwardingSettingsListener

/**
 * The frontend's SSH agent forwarding settings: whether it forwards, the last answer in the access dialog, and the
 * agent granted for the rest of the session.
 */
@Service
class SshAgentForwardingSettings {
  @Volatile
  var forwardingEnabled: Boolean = true
    set(value) {
      field = value
      // Published synchronously after the field is set, so listeners read the new value. Setting
      // the same value publishes again.
      application.messageBus.syncPublisher(SshAgentForwardingSettingsListener.TOPIC).forwardingEnabledChanged(value)
    }

  @Volatile
  var lastDialogAuthState: AuthDialogState? = null

  @Volatile
  var currentSessionParams: ConnectionParams? = null

  companion object {
    /**
     * An application-level service, so there is one per process.
     */
    fun getInstance(): SshAgentForwardingSettings = application.service<SshAgentForwardingSettings>()
  }
}
