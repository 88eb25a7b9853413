package com.jetbrains.thinclient.connection

/**
 * Events of the client's connection, each reported to the client services under its key.
 */
enum class ConnectionEvent(private val key: String) {
  CLIENT_DISCONNECTED("client.disconnected");

  /**
   * The key is fixed per constant, so renaming a constant does not change what is reported.
   */
  fun key(): String = key
}
