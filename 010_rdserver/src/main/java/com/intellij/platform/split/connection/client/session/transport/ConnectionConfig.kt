package com.intellij.platform.split.connection.client.session.transport

import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** How to reach a client: connecting gives a session that lasts as long as the lifetime given. */
interface ConnectionConfig {
  /**
   * Ending the given lifetime also ends the returned session.
   */
  suspend fun connect(lifetime: LifetimeDefinition): ConnectionSession
}
