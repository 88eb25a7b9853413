/*
 * Races all registered transport endpoints in parallel and returns the first connection whose
 * handshake succeeds within a configured timeout. connect launches one coroutine per endpoint on
 * the shared connection scope. Each attempt attaches a framed channel to the session handle, waits
 * for the connection-start message, and on success completes a shared CompletableFuture. Attempts
 * that return null or fail the handshake increment a shared counter; when it matches the endpoint
 * count, the nested lifetime is terminated and the future fails. The companion holds a session
 * counter shared by every instance, plus an encoded text table decoded lazily by slot.
 */
package com.intellij.platform.split.connection.jobs

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.errors.DetailedException
import com.intellij.platform.split.connection.frames.protocol.messages.ConnectionEstablished
import com.intellij.platform.split.connection.frames.protocol.messages.FrameCodec
import com.intellij.platform.split.connection.core.config.settings.ConnectionSettings
import com.intellij.platform.split.connection.runtime.coroutines.ConnectionCoroutines
import com.intellij.util.containers.ConcurrentList
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class TransportRegistryImpl(
  private val lifetime: Lifetime,
) : TransportRegistry {

  /**
   * A concurrent list, so endpoints may be added while connect is iterating.
   */
  private val creators: ConcurrentList<TransportEndpoint> = ContainerUtil.createConcurrentList()

  /**
   * Reads the companion counter, so this counts connect calls across all instances, not only this
   * one.
   */
  val sessionCount: Int
    get() = sessionCounter.get()

  /**
   * Returns a copy, so callers cannot mutate the registry through it.
   */
  override fun getCreators(): List<TransportEndpoint> = creators.toList()

  override fun addCreator(creator: TransportEndpoint) {
    creators.add(creator)
  }

  override fun addCreators(creators: List<TransportEndpoint>) {
    // Inside the lambda, creators is the parameter list. Each element is routed through
    // addCreator.
    creators.forEach { addCreator(it) }
  }

  /**
   * filter builds a new list, so the result does not follow later additions.
   */
  override fun getCreatorsByType(transportType: TransportType): List<TransportEndpoint> =
    creators.filter { it.transportType == transportType }

  /**
   * The lifetime parameter shadows the field. The nested scope below comes from the registry's own
   * lifetime, and the parameter is only used to log on termination.
   */
  override suspend fun connect(lifetime: Lifetime): ConnectResult? {
    val key = 38933637299840L.toInt()
    logger.info(
      decryptString(-241299870 - -(-26776).toChar().code, 241299870 - (-30797).toChar().code, key) + creators.size)

    // Fails before the session counter advances, so empty calls consume no session id.
    if (creators.isEmpty()) {
      throw DetailedException(
        decryptString(-241299870 - -(-26777).toChar().code, 241299870 - (-21482).toChar().code, key))
    }

    val connectResult = CompletableFuture<ConnectResult>()
    // This scope is handed to every endpoint's connect. It is terminated only in
    // onCreatorTerminated.
    val connectionScope = this.lifetime.createNested()
    // getAndIncrement gives the first call id 0, the next id 1, and so on.
    val sessionId = sessionCounter.getAndIncrement()
    val contextLabel =
      decryptString(-241299870 - -(-26778).toChar().code, 241299870 - (-27868).toChar().code, key) + sessionId
    lifetime.onTermination {
      if (logger.isDebugEnabled) {
        logger.debug(contextLabel + decryptString(-136443870 - 5322, 136443870 + 30931, 38426935928833L.toInt()))
      }
    }
    // Counts attempts that ended without a successful handshake.
    val completedCreators = AtomicInteger(0)

    // Launches from a snapshot, so endpoints added during this call get no attempt.
    creators.toList().forEach { creator ->
      val attemptLabel =
        decryptString(-241299870 - -(-26779).toChar().code, -241299870 - -(-10667).toChar().code, key) +
        creator.transportType.stringId +
        decryptString(-241299870 - -(-26780).toChar().code, -241299870 - -(-24632).toChar().code, key) +
        sessionId

      if (logger.isDebugEnabled) {
        logger.debug(attemptLabel +
                     decryptString(-241299870 - -(-26781).toChar().code, -241299870 - -(-6234).toChar().code, key) +
                     creator.name)
      }

      // Runs on the shared connection scope rather than the caller's coroutine, so cancelling
      // connect does not cancel these attempts.
      ConnectionCoroutines.instance().scope().launch(ConnectionCoroutines.context()) {
        try {
          val result = creator.connect(connectionScope)
          if (result != null) {
            attachTransport(attemptLabel, result)
            // complete keeps only the first value, so a later successful attempt does not replace
            // the winner.
            if (awaitTransportReady(attemptLabel, result)) {
              connectResult.complete(result)
              return@launch
            }
          }
          // Reached when the endpoint returned null or the handshake was not successful.
          onCreatorTerminated(completedCreators, this@TransportRegistryImpl, connectResult, contextLabel, sessionId, attemptLabel, creator, connectionScope)
        }
        catch (throwable: Throwable) {
          logger.error(throwable)
        }
      }
    }

    val timeout = ConnectionSettings.connectTimeout().get()
    logger.info(
      contextLabel +
      decryptString(-241299870 - -(-26782).toChar().code, -241299870 - -(-24242).toChar().code, key) +
      timeout +
      decryptString(-241299870 - -(-26783).toChar().code, -241299870 - -(-25533).toChar().code, key))
    // On timeout, error throws IllegalStateException. If the future failed first, await rethrows
    // its DetailedException.
    val result = withTimeoutOrNull(timeout) { connectResult.await() }
      ?: error(decryptString(-241299870 - -(-26784).toChar().code, -241299870 - -(-31698).toChar().code, key) + timeout)
    logger.info(
      contextLabel +
      decryptString(-241299870 - -(-26785).toChar().code, -241299870 - -(-10313).toChar().code, key) +
      result.name)
    return result
  }

  companion object {
    /**
     * Seven masks, cycled by character position modulo 7 in readStringTable.
     */
    private val chunkMasks = intArrayOf(24, 56, 95, 40, 56, 19, 57)

    /**
     * Indexed by the low byte of an encoded entry's first character to pick the key shift in
     * decryptString.
     */
    private val keyShifts = intArrayOf(
      54, 117, 224, 141, 98, 214, 194, 161, 122, 170, 186, 43, 171, 254, 144, 216,
      71, 37, 204, 99, 154, 229, 230, 40, 150, 199, 26, 188, 79, 4, 23, 217,
      164, 20, 19, 45, 102, 59, 158, 57, 95, 138, 115, 73, 80, 198, 16, 179,
      63, 235, 155, 106, 31, 157, 220, 139, 74, 50, 41, 24, 193, 46, 96, 233,
      29, 134, 125, 173, 128, 149, 177, 22, 119, 33, 82, 69, 10, 124, 91, 1,
      48, 212, 44, 200, 160, 56, 242, 174, 142, 77, 107, 76, 172, 109, 202, 126,
      226, 72, 238, 51, 251, 101, 137, 249, 11, 78, 248, 178, 53, 148, 163, 227,
      185, 246, 2, 219, 203, 133, 243, 210, 42, 191, 222, 211, 175, 66, 135, 129,
      13, 9, 15, 108, 35, 97, 75, 67, 181, 215, 112, 127, 88, 153, 241, 169,
      0, 90, 87, 5, 65, 140, 131, 70, 240, 103, 32, 68, 225, 85, 27, 145,
      183, 207, 28, 176, 234, 187, 182, 7, 12, 201, 62, 52, 218, 38, 247, 209,
      25, 180, 81, 113, 167, 189, 192, 136, 60, 3, 121, 237, 21, 92, 34, 93,
      143, 104, 89, 232, 250, 58, 86, 190, 152, 151, 132, 197, 47, 228, 83, 255,
      244, 168, 159, 114, 14, 195, 147, 156, 245, 252, 110, 64, 184, 18, 208, 236,
      116, 213, 130, 123, 39, 30, 100, 221, 6, 36, 8, 196, 146, 206, 162, 120,
      84, 111, 239, 94, 55, 61, 49, 205, 118, 223, 166, 253, 105, 17, 231, 165,
    )

    /**
     * Built once, when the companion is initialised.
     */
    private val encryptedStrings: Array<String?> = readStringTable()

    /**
     * Lazily filled cache, one slot per table entry.
     */
    private val decryptedStrings = arrayOfNulls<String>(27)

    /**
     * Lives in the companion, so session ids are unique across all registry instances.
     */
    private val sessionCounter = AtomicInteger(0)

    // Splits each data block into length-prefixed chunks and unmasks them with the block's XOR key.
    private fun readStringTable(): Array<String?> {
      val table = arrayOfNulls<String>(27)
      var count = 0
      // Each pair holds an encoded block and the XOR key that unmasks every chunk of it.
      for ((data, xorKey) in listOf("" to 1, "" to 83)) {
        var position = 0
        // The first chunk has a fixed length of 21. Each later chunk's length is read from the
        // character just before it.
        var chunkLength = 21
        while (true) {
          val chars = data.substring(position, position + chunkLength).toCharArray()
          var index = 0
          do {
            // Combines the block key with a cycled mask. For example, key 83 at index 8 uses
            // chunkMasks[1] = 56, and 83 xor 56 = 107.
            chars[index] = (chars[index].code xor (xorKey xor chunkMasks[index % 7])).toChar()
            index++
          } while (index < chars.size)
          // count carries across blocks, so the second block's entries follow the first block's.
          table[count++] = String(chars).intern()
          position += chunkLength
          if (position >= data.length) break
          chunkLength = data[position].code
          position++
        }
      }
      return table
    }

    // Decodes a table entry once with a rolling per-position key and caches the result.
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // The low 16 bits of index, key and the constant XORed together select the slot, which must
      // fall below 27. toInt on the Long keys keeps only their low 32 bits.
      val slot = (index xor key xor 0x5b4f) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        val shift = keyShifts[chars[0].code and 0xff]
        val mixed = seed xor key
        // Subtracts the shift and wraps into 0..255. For example, a low byte of 10 with shift 54
        // gives -44, which becomes 212.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        // The odd-position key starts from the second byte of the mixed seed.
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Rotates the key right by 3 within 8 bits, then folds in the decoded character. For
            // example, 212 (11010100) rotates to 154 (10011010) before the XOR, so each key
            // depends on earlier output at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Cached, so each slot is decoded at most once per process.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }

    private fun onCreatorTerminated(
      completedCreators: AtomicInteger,
      registry: TransportRegistryImpl,
      connectResult: CompletableFuture<ConnectResult>,
      contextLabel: String,
      sessionId: Int,
      attemptLabel: String,
      creator: TransportEndpoint,
      connectionScope: LifetimeDefinition,
    ) {
      val key = 125477219542129L.toInt()
      if (logger.isDebugEnabled) {
        logger.debug(attemptLabel +
                     decryptString(-249950490 + -(-28739).toChar().code, -249950490 + -(-8457).toChar().code, key) +
                     creator.name)
      }
      // One increment per attempt that ended without success.
      val completed = completedCreators.incrementAndGet()

      // Compares against the live list size at this moment, not the snapshot iterated in connect.
      if (completed == registry.creators.size) {
        // Ends the lifetime given to every endpoint's connect.
        connectionScope.terminate()
        // Has no effect if a successful result already completed the future.
        connectResult.completeExceptionally(
          DetailedException(
            contextLabel +
            decryptString(-249950490 + -(-28736).toChar().code, 250081560 - (-2166).toChar().code, key) +
            registry.creators.size +
            decryptString(-249950490 + -(-28737).toChar().code, -249950490 + -(-10203).toChar().code, key) +
            sessionId +
            decryptString(-249950490 + -(-28734).toChar().code, -249950490 + -(-19198).toChar().code, key)
          ))
      }
    }
  }

  /**
   * Runs for every non-null result before awaitTransportReady, including results whose handshake
   * later fails.
   */
  private fun attachTransport(attemptLabel: String, transportInfo: ConnectResult) {
    val key = 58009367633318L.toInt()
    logger.info(
      attemptLabel +
      decryptString(1539286080 + 25273, -1539286080 + -(-30447).toChar().code, key) +
      transportInfo.name)
    val framedChannel = FrameCodec.wrap(transportInfo.transport)
    transportInfo.sessionHandle.attachChannel(framedChannel)
  }

  /**
   * Returns true only for a ConnectionEstablished message whose isSuccessful is true. A timeout or
   * any other message type yields false.
   */
  private suspend fun awaitTransportReady(attemptLabel: String, transportInfo: ConnectResult): Boolean {
    val key = 56145616533257L.toInt()
    val timeoutSetting = ConnectionSettings.handshakeTimeout()
    val timeout = timeoutSetting.get()
    logger.info(
      attemptLabel +
      decryptString(1804047480 - 26657, -1804047480 - -9507, key) +
      transportInfo.name +
      decryptString(1804047480 - 26660, 1804047480 - 11248, key) +
      timeout)

    val connectionResult = withTimeoutOrNull(timeout) {
      transportInfo.connectionStart.await()
    }

    return if (connectionResult == null) {
      if (logger.isDebugEnabled) {
        logger.debug(attemptLabel +
                     decryptString(1804047480 - 26659, -1804047480 - -(-31804).toChar().code, key) +
                     timeout)
      }
      false
    } else if (connectionResult is ConnectionEstablished) {
      connectionResult.isSuccessful
    } else {
      // Any start message that is not ConnectionEstablished is logged as a warning together with
      // its value.
      logger.warn(
        attemptLabel + decryptString(1804047480 - 26662, -1804047480 - -12380, key) + connectionResult)
      false
    }
  }
}
