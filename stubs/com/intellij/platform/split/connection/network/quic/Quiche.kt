// Stand-in for the quiche bindings: the native QUIC library through JNA. The library is not shipped here, so the
// first call fails with the loader's error.
package com.intellij.platform.split.connection.network.quic

import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.nio.ByteBuffer

class Quiche private constructor() {
  val library: QuicheLibrary by lazy { Native.load("quiche", QuicheLibrary::class.java) }

  companion object {
    @JvmField
    val INSTANCE: Quiche = Quiche()
  }
}

@Suppress("FunctionName")
interface QuicheLibrary : Library {
  fun quiche_config_new(version: Int): Pointer

  fun quiche_config_set_max_idle_timeout(config: Pointer, millis: Long)

  fun quiche_config_set_application_protos(config: Pointer, protos: ByteArray, length: NativeSize): Int

  fun quiche_connect(serverName: String, scid: ByteArray, scidLength: NativeSize, local: Pointer, localLength: NativeSize,
                     peer: Pointer, peerLength: NativeSize, config: Pointer): PointerByReference

  fun quiche_conn_timeout_as_millis(connection: PointerByReference): Long

  fun quiche_conn_timeout_as_nanos(connection: PointerByReference): Long

  fun quiche_conn_recv(connection: PointerByReference, buffer: ByteBuffer, length: NativeSize, info: quiche_recv_info): NativeSize

  fun quiche_conn_send(connection: PointerByReference, buffer: ByteBuffer, length: NativeSize, info: quiche_send_info): NativeSize

  fun quiche_conn_on_timeout(connection: PointerByReference)

  fun quiche_conn_is_established(connection: PointerByReference): Byte

  fun quiche_conn_is_in_early_data(connection: PointerByReference): Byte

  fun quiche_conn_is_closed(connection: PointerByReference): Byte

  fun quiche_conn_readable(connection: PointerByReference): PointerByReference

  fun quiche_stream_iter_next(iterator: PointerByReference, streamId: LongByReference): Byte

  fun quiche_stream_iter_free(iterator: PointerByReference)

  fun quiche_conn_stream_recv(connection: PointerByReference, streamId: Long, buffer: ByteBuffer, length: NativeSize, fin: ByteBuffer): NativeSize

  fun quiche_conn_stream_send(connection: PointerByReference, streamId: Long, buffer: ByteArray, length: NativeSize, fin: Byte): NativeSize

  fun quiche_conn_close(connection: PointerByReference, app: Byte, error: Long, reason: Pointer?, reasonLength: NativeSize): Int

  fun quiche_conn_free(connection: PointerByReference)
}
