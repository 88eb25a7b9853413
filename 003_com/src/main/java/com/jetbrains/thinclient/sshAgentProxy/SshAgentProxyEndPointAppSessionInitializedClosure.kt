package com.jetbrains.thinclient.sshAgentProxy

import com.jetbrains.codeWithMe.model.SshAgentProxyModel

/**
 * Tells the backend, through [model], when the user switches forwarding on or off.
 */
internal class SshAgentProxyEndPointAppSessionInitializedClosure(private val model: SshAgentProxyModel) : SshAgentForwardingSettingsListener {
  override fun forwardingEnabledChanged(enabled: Boolean) {
    // Mirrors the local setting into the shared model, so the backend sees each change.
    model.enabled.set(enabled)
  }
}
