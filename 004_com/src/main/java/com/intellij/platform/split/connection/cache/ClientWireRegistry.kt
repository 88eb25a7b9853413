/*
 * Keeps one entry per client. Each entry owns a connection, and the connection owns a model
 * holding the wire's connected flag, state, traffic meter and connect result.
 */
package com.intellij.platform.split.connection.cache

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.frames.ConnectingState
import com.intellij.platform.split.connection.frames.ConnectionState
import com.intellij.platform.split.connection.jobs.ConnectResult
import com.intellij.platform.split.connection.metrics.TrafficMeter
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import java.util.concurrent.ConcurrentHashMap

/** The wires (the clients' connections) by client. */
class ClientWireRegistry {
  private val entries = ConcurrentHashMap<ClientId, Entry>()

  fun register(entry: Entry) {
    // A second entry for the same client replaces the first.
    entries[entry.clientId] = entry
  }

  fun findEntry(clientId: ClientId): Entry? = entries[clientId]

  /**
   * A live view of the map's values, which reflects later registrations.
   */
  fun allEntries(): Collection<Entry> = entries.values

  /**
   * Null when the client has no entry or its wire has no result yet.
   */
  fun findConnectResult(clientId: ClientId): ConnectResult? = findEntry(clientId)?.connection()?.model()?.connectResult()

  /**
   * By default, each entry gets a fresh connection, which in turn gets a fresh model.
   */
  class Entry(val clientId: ClientId, private val connection: WireConnection = WireConnection()) {
    fun connection(): WireConnection = connection
  }

  class WireConnection(private val model: WireModel = WireModel()) {
    fun model(): WireModel = model
  }

  /** A wire's state: whether it is connected, over which transport, and its traffic. */
  class WireModel {
    /**
     * Starts false and stays so until something sets it.
     */
    val connected: IProperty<Boolean> = Property(false)
    val trafficMeter: TrafficMeter = TrafficMeter()
    /**
     * Starts in the connecting state.
     */
    private val state: IProperty<ConnectionState> = Property(ConnectingState)

    @Volatile
    var connectResult: ConnectResult? = null

    fun connectResult(): ConnectResult? = connectResult

    fun connectionState(): IProperty<ConnectionState> = state
  }
}
