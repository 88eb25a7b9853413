// Stand-in for the quiche bindings: a socket address as the native struct sockaddr_in / sockaddr_in6.
package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.network.quic.QuicheCommon.toNativeSize
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import java.net.Inet6Address
import java.net.InetSocketAddress

class SockAddrI(address: InetSocketAddress) {
  private val bytes: ByteArray = address.address.address
  private val memory = Memory(if (address.address is Inet6Address) 28 else 16).apply {
    clear()
    val family: Short = if (address.address is Inet6Address) 10 else 2
    setShort(0, family)
    // the port in network byte order
    setByte(2, (address.port shr 8).toByte())
    setByte(3, address.port.toByte())
    write(if (address.address is Inet6Address) 8 else 4, bytes, 0, bytes.size)
  }

  val quicheSockAddr: Pointer
    get() = memory

  val nativeSize: NativeSize
    get() = size().toNativeSize()

  fun size(): Int = memory.size().toInt()
}

val InetSocketAddress.quicheSockAddr: SockAddrI
  get() = SockAddrI(this)
