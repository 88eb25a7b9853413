package com.jetbrains.rdserver.connection

import com.intellij.platform.split.connection.client.session.transport.ConnectionSession
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler

/** Takes over a client's connection once it is open: runs its session for as long as [lifetime] lasts. */
internal interface ConnectionBridge {
  fun runSession(lifetime: Lifetime, session: ConnectionSession, scheduler: IScheduler, reconnect: Boolean)
}
