package com.intellij.platform.split.connection.impl

import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * Holds the split connection of this frontend: what it is connected through now, if anything.
 */
class SplitConnectionHolder private constructor() {
  /** The connection as it stands: the lifetime of its wire transport, or null when there is none. */
  class Snapshot(private val wire: Lifetime?) {
    fun connection(): Lifetime? = wire
  }

  /**
   * Each call takes a new snapshot, which does not follow later changes to the wire.
   */
  fun current(): Snapshot = Snapshot(ConnectionManager.getInstance().currentWireLifetime())

  companion object {
    val instance = SplitConnectionHolder()
  }
}
