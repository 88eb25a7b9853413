/*
 * Exposes a local SSH agent endpoint on this host, a Unix domain socket or a Windows named pipe,
 * and answers agent-protocol requests by relaying them to an SshAgentConnection. start() launches
 * a daemon thread that opens the endpoint, completes agentStarted, and then accepts clients one at
 * a time. For each client, processAcceptedIPC splits the stream into length-prefixed messages, and
 * processIncomingMessage turns each one into a framed reply. Termination of the lifetime calls
 * close(). The accept loop ends on a closed channel, a dead lifetime or a closed IPC, and its
 * finally block closes and cleans up the endpoint.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.util.SystemInfoRt
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SshKeyIdentity
import com.jetbrains.codeWithMe.model.SuccessSignRequestResult
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENTC_EXTENSION
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENTC_REQUEST_IDENTITIES
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENTC_SIGN_REQUEST
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENT_FAILURE
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENT_IDENTITIES_ANSWER
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import kotlinx.coroutines.CompletableDeferred
import org.jetbrains.annotations.TestOnly
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.nio.channels.ClosedChannelException
import kotlin.concurrent.thread

/**
 * The forwarder is tied to lifetime, which closes its IPC endpoint on termination. ipcKeyToReuse
 * is only a preferred key, and it is used only if no endpoint with that key exists yet.
 */
internal class SshAgentForwarder(
  val lifetime: Lifetime,
  private val sshRemoteAgentProxy: SshAgentConnection,
  private val ipcKeyToReuse: String?
) {
  companion object {
    /**
     * buildStringTable XORs each character at position j with the literal's mask combined with the
     * entry at j mod 7.
     */
    private val SEGMENT_MASKS = intArrayOf(55, 40, 107, 81, 58, 40, 83)

    /**
     * decodeString indexes this table with the low byte of an encoded string's first character, so
     * any index from 0 to 255 is valid.
     */
    private val KEY_OFFSETS = intArrayOf(
      238, 84, 177, 218, 61, 73, 146, 197, 121, 80,
      45, 68, 14, 39, 225, 166, 66, 129, 98, 183,
      74, 237, 69, 196, 32, 243, 91, 250, 31, 226,
      126, 239, 141, 42, 25, 37, 13, 179, 41, 194,
      96, 244, 251, 55, 171, 220, 156, 124, 170, 245,
      175, 188, 236, 132, 27, 94, 122, 208, 217, 112,
      34, 157, 138, 131, 228, 82, 119, 136, 145, 57,
      64, 115, 76, 213, 40, 182, 135, 210, 207, 60,
      201, 109, 90, 211, 165, 140, 54, 241, 161, 205,
      77, 8, 232, 230, 105, 202, 107, 167, 200, 71,
      219, 114, 89, 190, 139, 163, 255, 186, 46, 3,
      154, 164, 12, 47, 18, 97, 83, 29, 158, 120,
      187, 180, 212, 199, 169, 38, 93, 53, 176, 7,
      85, 252, 143, 56, 99, 75, 21, 150, 248, 65,
      159, 123, 101, 11, 79, 130, 35, 148, 88, 118,
      231, 58, 110, 142, 50, 172, 0, 173, 106, 152,
      209, 144, 87, 100, 24, 103, 162, 137, 2, 191,
      108, 233, 185, 44, 48, 178, 102, 249, 113, 181,
      92, 134, 10, 72, 224, 17, 168, 240, 147, 242,
      26, 86, 4, 62, 153, 151, 67, 227, 223, 221,
      155, 246, 229, 222, 52, 149, 20, 198, 104, 28,
      203, 5, 6, 15, 16, 195, 216, 63, 95, 51,
      174, 78, 192, 160, 184, 189, 127, 234, 9, 116,
      253, 111, 254, 23, 43, 247, 1, 19, 70, 133,
      125, 214, 59, 235, 117, 215, 206, 193, 128, 81,
      204, 30, 22, 33, 36, 49
    )

    /**
     * The packed table is built once when the class is initialised, and its decoded forms are
     * cached in decodedStrings.
     */
    private val encodedStrings: Array<String?> = buildStringTable()
    /**
     * Each slot is decoded on first use and then reused.
     */
    private val decodedStrings = arrayOfNulls<String>(34)

    private val logger = Logger.getInstance(SshAgentForwarder::class.java)

    /**
     * The factory is chosen once, by operating system. On a platform that is neither Unix nor
     * Windows, class initialisation fails with error().
     */
    val ipcFactory: SshAgentIpcFactory = when {
      SystemInfoRt.isUnix -> UnixDomainSocketAgentIpcFactory()
      SystemInfoRt.isWindows -> WindowsNamedPipeSshAgentIpcFactory()
      else -> error(decodeString(633854520 + (-2644).toChar().code, -633854520 + -(-12134).toChar().code, 30698690251L.toInt()))
    }

    // Packed literals: each segment is prefixed by its length and XOR-masked with the literal's key
    private fun buildStringTable(): Array<String?> {
      val table = arrayOfNulls<String>(34)
      var count = 0
      // Inside a literal, only the first segment's length is given. After that, each segment's
      // length is the code of the character that follows the previous segment.
      for ((packed, firstLength, mask) in listOf(Triple("", 8, 5), Triple("", 16, 27))) {
        var length = firstLength
        var pos = -1
        while (true) {
          pos++
          val chars = packed.substring(pos, pos + length).toCharArray()
          for (j in chars.indices) {
            chars[j] = (chars[j].code xor (mask xor SEGMENT_MASKS[j % 7])).toChar()
          }
          table[count++] = String(chars).intern()
          pos += length
          if (pos >= packed.length) {
            break
          }
          length = packed[pos].code
        }
      }
      return table
    }

    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // The slot is derived from all three arguments and masked to 16 bits. It must fall within
      // the 34-entry tables.
      val slot = (index xor key xor 0x190e) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val offset = KEY_OFFSETS[chars[0].code and 0xff]
        val mixed = seed xor key
        // Both keys are reduced modulo 256 by hand. For example, a low byte of 10 with an offset
        // of 50 gives -40, which becomes 216.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          // Even and odd positions use separate running keys.
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and then XORed with the character just
            // decoded, so every character depends on all earlier ones at the same parity. For
            // example, a key of 1 rotates to 32.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The result is stored, so later calls return it without decoding again.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  init {
    // Exceptions from close() are logged here rather than thrown into the lifetime's termination.
    lifetime.onTermination {
      runCatching {
        close()
      }.getOrLogException(logger)
    }
  }

  /**
   * The thread is created but not started until start() runs. Being a daemon, it does not keep the
   * JVM alive, and anything escaping startForwarding is logged.
   */
  private val forwardingThread = thread(start = false, isDaemon = true,
                                        name = decodeString(1892257590 + 28120, 1892257590 + 24503, 32222736933890L.toInt())) {
    try {
      startForwarding()
    }
    catch (t: Throwable) {
      logger.error(decodeString(1987414410 - 8778, -1987414410 - -19762, 17929180905041L.toInt()), t)
    }
  }

  /**
   * A null key, or a key whose endpoint already exists, leads to a newly generated key.
   */
  val ipcKey: String by lazy {
    (ipcKeyToReuse?.takeIf { !ipcFactory.exists(it) }
     ?: ipcFactory.generateKey())
  }

  /**
   * The endpoint is created on first access. That access can come from close() before start() has
   * ever run.
   */
  private val agentIpc: SshAgentIpc by lazy {
    ipcFactory.create(ipcKey)
  }

  /**
   * The deferred is completed normally once open() succeeds, or exceptionally if startup fails, so
   * start() always resumes.
   */
  private val agentStarted = CompletableDeferred<Unit>()

  private fun startForwarding() {
    try {
      // The endpoint is opened before the deferred completes, so when start() returns, clients can
      // already connect.
      agentIpc.open()
      agentStarted.complete(Unit)

      logger.info(decodeString(1843761690 - (-1722).toChar().code, -1843761690 - -(-812).toChar().code, 24431617671641L.toInt()))

      while (true) {
        // Both conditions are checked before each accept.
        if (!lifetime.isAlive || !agentIpc.isOpen) {
          break
        }

        try {
          // Clients are served one after another on this thread. A second client waits until the
          // current one disconnects, and use() closes each client's streams.
          agentIpc.accept().use { streams ->
            logger.info(decodeString(1843761690 - (-1721).toChar().code, -1843761690 - -(-6815).toChar().code, 24431617671641L.toInt()))

            try {
              processAcceptedIPC(streams)
            }
            catch (e: ClosedChannelException) {
              // handled by the outer catch, which stops accepting connections
              throw e
            }
            catch (e: Throwable) {
              // Any other failure ends only this client's session, and the loop goes on to accept
              // the next one.
              logger.error(decodeString(1843761690 - (-1720).toChar().code, -1843761690 - -(-27044).toChar().code, 24431617671641L.toInt()), e)
            }
          }
        }
        catch (e: ClosedChannelException) {
          logger.info(decodeString(1843761690 - (-1719).toChar().code, 1843761690 - (-8290).toChar().code, 24431617671641L.toInt()) +
                      agentIpc.key +
                      decodeString(1843761690 - (-1718).toChar().code, 1843761690 - (-20612).toChar().code, 24431617671641L.toInt()) +
                      e.message)
          // A closed channel means the endpoint is gone, so accepting stops.
          break
        }
      }
    }
    catch (e: IOException) {
      logger.error(decodeString(1843761690 - (-1730).toChar().code, 1843761690 - (-9503).toChar().code, 24431617671641L.toInt()), e)
      // If the deferred already completed after a successful open, this call has no effect.
      agentStarted.completeExceptionally(e)
    }
    catch (t: Throwable) {
      logger.error(decodeString(1843761690 - (-1726).toChar().code, 1843761690 - (-2005).toChar().code, 24431617671641L.toInt()), t)
      agentStarted.completeExceptionally(t)
    }
    finally {
      // Cleanup always runs in this order: close, then cleanup. A failure in close is logged as an
      // error, while a failure in cleanup only produces a warning.
      try {
        agentIpc.close()
      }
      catch (e: IOException) {
        logger.error(decodeString(1843761690 - (-1729).toChar().code, -1843761690 - -(-7743).toChar().code, 24431617671641L.toInt()), e)
      }

      logger.trace(decodeString(1843761690 - (-1728).toChar().code, 1843761690 - (-20218).toChar().code, 24431617671641L.toInt()) + agentIpc.key)

      try {
        agentIpc.cleanup()
      }
      catch (t: Throwable) {
        logger.warn(decodeString(1843761690 - (-1727).toChar().code, -1843761690 - -(-14109).toChar().code, 24431617671641L.toInt()) + t.message)
      }
    }
  }

  private fun processAcceptedIPC(streams: SshAgentIpc.Streams) {
    // Each frame is a big-endian 32-bit length followed by that many bytes. An EOF while reading
    // the length is the normal end of a session.
    DataInputStream(streams.inputStream).use { ps ->
      DataOutputStream(streams.outputStream).use { out ->
        try {
          while (true) {
            // [uint32    message length][message contents]
            val messageLength = ps.readInt()

            if (logger.isTraceEnabled) {
              logger.trace(decodeString(-1962511110 + -(-15391).toChar().code, 1962511110 + (-25099).toChar().code, 76212232103943L.toInt()) + messageLength)
            }

            // For example, a length of 5 reads 5 bytes, and the first of them is the message type.
            // If the stream ends early, fewer bytes come back, and parsing then hits EOFException.
            val contents = ps.readNBytes(messageLength)

            DataInputStream(ByteArrayInputStream(contents)).use { incomingMessageStream ->
              processIncomingMessage(incomingMessageStream, out)
            }
          }
        }
        catch (e: EOFException) {
          logger.info(decodeString(-1962511110 + -(-15390).toChar().code, 1962511110 + 30923, 76212232103943L.toInt()))
        }
        catch (e: ClosedChannelException) {
          logger.info(decodeString(-1962511110 + -(-15393).toChar().code, 1962511110 + (-24118).toChar().code, 76212232103943L.toInt()))
          // The exception is rethrown so that startForwarding stops accepting.
          throw e
        }
        catch (t: Throwable) {
          // Other errors end this client's session without stopping the accept loop.
          logger.error(decodeString(-1962511110 + -(-15392).toChar().code, -1962511110 + -(-9342).toChar().code, 76212232103943L.toInt()), t)
        }
      }
    }
  }

  private fun processIncomingMessage(
    incomingMessageStream: DataInputStream,
    dataOutputStream: DataOutputStream,
  ) {
    // The type byte is compared with the SSH_AGENT_COMMAND values.
    val messageType = incomingMessageStream.readByte()

    // The reply is built in memory so its length is known before the frame header is written.
    val answerStream = ByteArrayOutputStream()
    val outputStream = DataOutputStream(answerStream)

    val sshAgentMessageType = messageType
    when (sshAgentMessageType) {
      SSH_AGENTC_REQUEST_IDENTITIES.value -> {
        if (logger.isTraceEnabled) {
          logger.trace(decodeString(-579329400 - -26061, -579329400 - -(-29742).toChar().code, 8572175421773L.toInt()))
        }

        // If the remote request fails, the client gets an answer listing zero keys instead of an
        // error.
        val sshIdentities: List<SshKeyIdentity> = runCatching {
          sshRemoteAgentProxy.requestIdentities(RequestIdentitiesArg(agentIpc.requesterProcessInfo))
        }.getOrElse {
          logger.warn(decodeString(-579329400 - -26060, -579329400 - -(-26641).toChar().code, 8572175421773L.toInt()), it)
          emptyList()
        }

        if (logger.isTraceEnabled) {
          logger.trace(decodeString(-579329400 - -26067, -579329400 - -(-10970).toChar().code, 8572175421773L.toInt()))
        }

        // The layout is a type byte, a key count, and then a length-prefixed blob and comment for
        // each key. For example, one key with a 51-byte blob and a 5-byte comment gives a 69-byte
        // reply.
        outputStream.writeByte(SSH_AGENT_IDENTITIES_ANSWER.value.toInt())
        outputStream.writeInt(sshIdentities.size)

        sshIdentities.forEach { (keyBlob, keyComment) ->
          outputStream.writeInt(keyBlob.size)
          outputStream.write(keyBlob)
          outputStream.writeInt(keyComment.size)
          outputStream.write(keyComment)
        }
      }
      SSH_AGENTC_SIGN_REQUEST.value -> {
        if (logger.isTraceEnabled) {
          logger.trace(decodeString(-579329400 - -26066, -579329400 - -(-21595).toChar().code, 8572175421773L.toInt()))
        }

        // A sign request carries the key blob and the data as length-prefixed strings, followed by
        // flags. The flags are read as a signed int and reinterpreted as unsigned.
        val messageKey = incomingMessageStream.readNBytes(incomingMessageStream.readInt())
        val message = incomingMessageStream.readNBytes(incomingMessageStream.readInt())
        val flags = incomingMessageStream.readInt().toUInt()

        // An exception from sign() is not caught here. It reaches processAcceptedIPC and ends the
        // session.
        val responseFromAgent = sshRemoteAgentProxy.sign(SignRequestArg(messageKey, message, flags, agentIpc.requesterProcessInfo))

        if (logger.isTraceEnabled) {
          logger.trace(decodeString(-579329400 - -26065, -579329400 - -(-11590).toChar().code, 8572175421773L.toInt()))
        }

        when (responseFromAgent) {
          is SuccessSignRequestResult -> {
            if (logger.isTraceEnabled) {
              logger.trace(decodeString(-579329400 - -26064, 579329400 - 29655, 8572175421773L.toInt()))
            }

            // A successful reply is the response type byte followed by the length-prefixed
            // signature.
            outputStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_SIGN_RESPONSE.value.toInt())
            outputStream.writeInt(responseFromAgent.signature.size)
            outputStream.write(responseFromAgent.signature)
          }
          is FailureSignRequestResult -> {
            if (logger.isTraceEnabled) {
              logger.trace(decodeString(-579329400 - -26071, 579329400 - 29911, 8572175421773L.toInt()))
            }

            outputStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_FAILURE.value.toInt())
          }
        }
      }
      SSH_AGENTC_EXTENSION.value -> {
        if (logger.isTraceEnabled) {
          logger.trace(decodeString(-579329400 - -26063, -579329400 - -(-18997).toChar().code, 8572175421773L.toInt()))
        }

        // readUTF expects a 2-byte length followed by modified UTF-8. Every extension is answered
        // with a failure.
        val extension = incomingMessageStream.readUTF()

        if (logger.isTraceEnabled) {
          logger.trace(decodeString(-579329400 - -26062, -579329400 - -(-23686).toChar().code, 8572175421773L.toInt()) + extension)
        }

        outputStream.writeByte(SSH_AGENT_FAILURE.value.toInt())
      }
      else -> if (logger.isTraceEnabled) {
        logger.trace(decodeString(-579329400 - -26070, 579329400 - (-12464).toChar().code, 8572175421773L.toInt()) + messageType)
      }
    }

    answerStream.toByteArray().apply {
      // The frame is written as a length prefix followed by the reply bytes.
      dataOutputStream.writeInt(this.size)
      dataOutputStream.write(this)
    }
  }

  suspend fun start() {
    // This check rejects a thread that is still running. Thread.start() also refuses to run a
    // second time after the thread has finished, so start() works only once.
    require(!forwardingThread.isAlive) { decodeString(149288730 + 10117, -149288730 - 27833, 65116148467599L.toInt()) }
    forwardingThread.start()
    // This call suspends until the endpoint is open, and it rethrows any startup failure.
    agentStarted.await()
  }

  fun waitFor(timeoutMs: Long) {
    // Under Thread.join semantics, a timeout of 0 waits indefinitely.
    forwardingThread.join(timeoutMs)
  }

  fun isAlive(): Boolean {
    return forwardingThread.isAlive
  }

  @Throws(IOException::class)
  fun close() {
    // Closing the endpoint lets the accept loop exit. If the endpoint was never used, this call
    // first creates it through the lazy property.
    agentIpc.close()
  }

  @TestOnly
  fun getSshAgentIpc(): SshAgentIpc = agentIpc
}
