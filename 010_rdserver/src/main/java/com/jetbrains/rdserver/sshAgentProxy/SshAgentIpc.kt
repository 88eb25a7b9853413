package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream

/** The local end that SSH clients reach the forwarded agent by, named by [key] (a socket path or a pipe name). */
interface SshAgentIpc : Closeable {
  /** One accepted client: closing it closes its connection. */
  class Streams(val inputStream: InputStream, val outputStream: OutputStream, private val connection: Closeable) : Closeable {
    /**
     * Closes only the connection; the streams are over it.
     */
    override fun close() = connection.close()
  }

  /**
   * Identifies this end, and is used when opening it.
   */
  val key: String
  val isOpen: Boolean

  /** The process on the other end of the connection accepted last. */
  val requesterProcessInfo: SshRequesterProcessInfo

  /**
   * Must come before [accept].
   */
  fun open()

  /** Waits for the next client; throws a ClosedChannelException once this end is closed. */
  fun accept(): Streams

  /** Removes what [open] left behind (the socket file). */
  fun cleanup()
}

/** Makes the local ends of one kind. */
interface SshAgentIpcFactory {
  /**
   * Whether something already occupies [key].
   */
  fun exists(key: String): Boolean

  /**
   * Gives a fresh key without opening anything.
   */
  fun generateKey(): String

  fun create(key: String): SshAgentIpc
}
