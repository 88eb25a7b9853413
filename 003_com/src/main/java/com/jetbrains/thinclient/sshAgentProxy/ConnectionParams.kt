package com.jetbrains.thinclient.sshAgentProxy

/**
 * How to reach an SSH agent: the user's agent, or an isolated one with the key at [keyPath] (or, when that is blank,
 * the key found at [autodetectedKeyPath]).
 */
class ConnectionParams(
  var forwardingType: ForwardingType = ForwardingType.LocalAgent,
  var keyPath: String = "",
  var autodetectedKeyPath: String? = null,
) {
  /**
   * A keyPath of only spaces counts as blank. With neither path set, the result is the empty
   * string.
   */
  val resolvedKeyPath: String
    get() = keyPath.ifBlank { autodetectedKeyPath.orEmpty() }

  override fun toString() = "ConnectionParams(forwardingType=$forwardingType, keyPath=$keyPath, autodetectedKeyPath=$autodetectedKeyPath)"
}
