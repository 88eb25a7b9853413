package com.jetbrains.thinclient.sshAgentProxy

/**
 * What answers the backend's SSH agent requests: the user's running agent, or an isolated agent that holds only the
 * key the user chose.
 */
enum class ForwardingType {
  LocalAgent,
  SpecifiedKey
}
