// Stand-in for the quiche bindings: a native quiche configuration.
package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.network.quic.QuicheCommon.toNativeSize
import com.sun.jna.Pointer
import java.time.Duration

class QuicheConfig {
  val pointer: Pointer = Quiche.INSTANCE.library.quiche_config_new(QUIC_VERSION)

  fun setCommonSensibleOptions(idleTimeout: Duration) {
    Quiche.INSTANCE.library.quiche_config_set_max_idle_timeout(pointer, idleTimeout.toMillis())
  }

  /** The application protocols offered, each written as its length byte and its bytes. */
  fun setSupportedProtocols(protocols: Array<String>) {
    val wire = protocols.flatMap { listOf(it.length.toByte()) + it.toByteArray().toList() }.toByteArray()
    QuicheCommon.assertQuicheError("set protocols", Quiche.INSTANCE.library.quiche_config_set_application_protos(pointer, wire, wire.size.toNativeSize()).toLong())
  }

  private companion object {
    const val QUIC_VERSION = 1
  }
}
