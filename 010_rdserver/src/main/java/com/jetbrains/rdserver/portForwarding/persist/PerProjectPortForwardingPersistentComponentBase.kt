package com.jetbrains.rdserver.portForwarding.persist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps a project's forwarded ports of one kind in the persistent manager: each port forwarded is saved; a reload
 * saves the ports that came and removes the ones that went.
 */
abstract class PerProjectPortForwardingPersistentComponentBase<T>(
  private val coroutineScope: CoroutineScope,
  private val persistClosure: (T) -> suspend (CoroutineScope) -> Unit,
  private val addPortClosure: suspend (T) -> Unit,
  private val removePortClosure: suspend (T) -> Unit,
) {
  companion object {
    @Volatile
    private var reloadStartedAt: Long? = null

    /** When the reload in progress started, in milliseconds; null when none is in progress. */
    fun reloadStartTime(): Long? = reloadStartedAt
  }

  private var knownPorts: Set<T> = emptySet()

  fun persistPort(port: T) {
    // Recorded as known at once, so a reload that still lists the port treats it as unchanged.
    knownPorts = knownPorts + port
    coroutineScope.launch { persistClosure(port)(this) }
  }

  suspend fun reloadPorts(ports: Set<T>) {
    // Example: with known {1, 2} and reloaded {2, 3}, 3 is added, 1 is removed and 2 is untouched.
    val added = ports - knownPorts
    val removed = knownPorts - ports
    knownPorts = ports
    for (port in added) addPortClosure(port)
    for (port in removed) removePortClosure(port)
  }
}
