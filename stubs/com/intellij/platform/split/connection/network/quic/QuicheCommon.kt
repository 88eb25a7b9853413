// Stand-in for the quiche bindings: error codes and the conversions the calls need.
package com.intellij.platform.split.connection.network.quic

import com.ochafik.lang.jnaerator.runtime.NativeSize
import java.io.IOException

object QuicheCommon {
  private const val QUICHE_ERR_DONE = -1L

  private val errorNames = mapOf(-1 to "DONE", -2 to "BUFFER_TOO_SHORT", -3 to "UNKNOWN_VERSION", -4 to "INVALID_FRAME",
                                 -5 to "INVALID_PACKET", -6 to "INVALID_STATE", -7 to "INVALID_STREAM_STATE",
                                 -8 to "INVALID_TRANSPORT_PARAM", -9 to "CRYPTO_FAIL", -10 to "TLS_FAIL",
                                 -11 to "FLOW_CONTROL", -12 to "STREAM_LIMIT", -13 to "FINAL_SIZE", -14 to "CONGESTION_CONTROL")

  /**
   * quiche also defines codes below -14; those come out here as ERROR(-15) and the like.
   */
  fun getQuicheErrorName(code: Int): String = errorNames[code] ?: "ERROR($code)"

  /** Throws when [code] is a quiche error other than DONE. */
  fun assertQuicheError(operation: String, code: Long) {
    if (code < 0 && !code.isQuicheErrDone()) throw IOException("$operation failed: ${getQuicheErrorName(code.toInt())}")
  }

  fun Long.isQuicheErrDone(): Boolean = this == QUICHE_ERR_DONE

  fun Byte.toBoolean(): Boolean = this != 0.toByte()

  fun Boolean.toByte(): Byte = if (this) 1 else 0

  fun Int.toNativeSize(): NativeSize = NativeSize(toLong())
}
