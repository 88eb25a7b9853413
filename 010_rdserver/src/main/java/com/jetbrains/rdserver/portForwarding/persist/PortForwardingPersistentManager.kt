/*
 * Holds two application-wide sets of saved ports: backend ports forwarded to clients, and client
 * ports forwarded back. Entries are data classes that compare by value, so saving an equal entry
 * twice keeps one copy.
 */
package com.jetbrains.rdserver.portForwarding.persist

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.util.concurrent.CopyOnWriteArraySet

/** Keeps the ports forwarded so far, so that they are forwarded again in the next session. */
@Service(Service.Level.APP)
class PortForwardingPersistentManager {
  companion object {
    fun getInstance(): PortForwardingPersistentManager = service()
  }

  /**
   * Copy-on-write sets let any thread add, remove and read without a lock.
   */
  private val directPorts = CopyOnWriteArraySet<ForwardedPortInfo>()
  private val reversePorts = CopyOnWriteArraySet<ReverseForwardedPortInfo>()

  /**
   * Returns a copy, so callers can keep it or iterate it while entries change.
   */
  val savedDirectPorts: Set<ForwardedPortInfo>
    get() = directPorts.toSet()

  val savedReversePorts: Set<ReverseForwardedPortInfo>
    get() = reversePorts.toSet()

  fun saveDirectPort(info: ForwardedPortInfo) {
    directPorts.add(info)
  }

  fun removeDirectPort(info: ForwardedPortInfo) {
    directPorts.remove(info)
  }

  fun saveReversePort(info: ReverseForwardedPortInfo) {
    reversePorts.add(info)
  }

  fun removeReversePort(info: ReverseForwardedPortInfo) {
    reversePorts.remove(info)
  }
}
