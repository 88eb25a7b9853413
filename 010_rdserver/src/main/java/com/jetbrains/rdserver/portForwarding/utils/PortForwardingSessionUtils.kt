package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.rd.platform.codeWithMe.portForwarding.Suggestion
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** The port forwarding suggestions shown to clients, by the id a client's action names them with. */
object PortForwardingSessionUtils {
  /**
   * Shared by every client; a concurrent map, so suggestions can be put and read from different
   * threads.
   */
  val sessionsMap: MutableMap<UUID, Suggestion> = ConcurrentHashMap()
}
