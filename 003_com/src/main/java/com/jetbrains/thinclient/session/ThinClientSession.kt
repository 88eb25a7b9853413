package com.jetbrains.thinclient.session

import com.jetbrains.thinclient.connection.ServiceRegistry
import java.util.concurrent.ConcurrentHashMap

/** A thin client's session: its service slots, each with a registry, and which slots are connected. */
class ThinClientSession {
  private val registries = ConcurrentHashMap<Int, ServiceRegistry>()
  private val connected = ConcurrentHashMap.newKeySet<Int>()

  /**
   * One registry per slot, made on first use; computeIfAbsent gives concurrent callers the same
   * one.
   */
  fun serviceAt(slot: Int): ServiceRegistry = registries.computeIfAbsent(slot) { ServiceRegistry() }

  fun attach(registry: ServiceRegistry, key: String, action: () -> Unit) = registry.attach(key, action)

  fun connectSlot(slot: Int) {
    // A slot is recorded once however often it is connected, and nothing here removes it.
    connected.add(slot)
  }

  fun isConnected(slot: Int): Boolean = slot in connected
}

/** The obfuscator's control-flow counter of [PendingConnect] (its value is not in the tree): [enter] reads it, [leave] stores another. */
internal object CallCounter {
  @Volatile
  private var value = 0

  fun enter(): Int = value

  fun leave(next: Int) {
    value = next
  }
}
