/*
 * Holds a connection config and lifetime so that a caller can later open a session with one
 * suspending call.
 */
package com.jetbrains.rdserver.connection

import com.intellij.platform.split.connection.client.session.transport.ConnectionConfig
import com.intellij.platform.split.connection.client.session.transport.ConnectionSession
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

internal class ConnectionRunner(private val connection: ConnectionConfig, private val lifetime: LifetimeDefinition) {
  /**
   * Each call invokes connect anew with the same lifetime, and no session is cached.
   */
  suspend fun run(): ConnectionSession = connection.connect(lifetime)
}
