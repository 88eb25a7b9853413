package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.util.messages.Topic

/**
 * Told when SSH agent forwarding is switched on or off.
 */
fun interface SshAgentForwardingSettingsListener {
  fun forwardingEnabledChanged(enabled: Boolean)

  companion object {
    // @JvmField lets Java code subscribe through the field directly.
    @JvmField
    val TOPIC: Topic<SshAgentForwardingSettingsListener> = Topic(SshAgentForwardingSettingsListener::class.java)
  }
}
