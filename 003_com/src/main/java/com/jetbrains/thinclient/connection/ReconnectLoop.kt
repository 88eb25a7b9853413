/*
 * Reconnects by calling the manager's connection loop again and again until one attempt succeeds,
 * a non-retriable failure ends it, or the coroutine is cancelled. The target is read from a shared
 * state flow before each attempt, so an address that changes between attempts is used on the next
 * try. A ConnectionWatcher runs beside the attempts and is cancelled after success. Each attempt
 * gets its own lifetime, nested in one reconnection lifetime and terminated when that attempt
 * fails. Log texts are kept encrypted in the companion object, then decrypted and cached on first
 * use.
 */
package com.jetbrains.thinclient.connection

import com.intellij.platform.split.connection.core.config.settings.ConnectionSettings
import com.intellij.platform.split.connection.errors.SplitException
import com.intellij.platform.split.connection.impl.state.ConnectionState as DropState
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.thinclient.connection.errors.NonRetriableConnectionException
import com.jetbrains.thinclient.connection.status.ConnectionStatus
import java.util.concurrent.CancellationException
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds no state between runs beyond the shared flow and manager; all attempt state lives inside
 * run.
 */
internal class ReconnectLoop(
  private val stateFlow: StateFlow<ConnectionState>,
  private val manager: ConnectionManager
) {

  /**
   * Returns normally only after a successful attempt; otherwise it ends by throwing the
   * cancellation or the fatal failure.
   */
  suspend fun CoroutineScope.run() {
    // Only the low 32 bits reach decryptString, through toInt(), and every call passes the same
    // value.
    val stringKey = 129435696873479L
    val context = stateFlow.value

    manager.logWithClientName(
      ConnectionManager.log,
      decryptString(1732483260 + 28910, -1732483260 - 51256, stringKey.toInt()) + context.uri()
    )

    // Launched as a child of the receiver scope on the Default dispatcher, so the watcher runs
    // while the loop below is suspended in attempts or delays.
    val connectionWatcherJob = launch(context = Dispatchers.Default) {
      val watcher = ConnectionWatcher(context, this@run)
      watcher.run()
    }

    val reconnectionLifetime = manager.lifetimes.next()
    // Reassigned before each attempt, so after the loop it holds the state of the attempt that
    // succeeded, which the final log reports.
    var currentState = stateFlow.value
    // A monotonic mark, so changes to the wall clock during reconnection do not skew the measured
    // duration.
    val startMark = TimeSource.Monotonic.markNow()

    while (true) {
      // Checked each round so a cancelled scope stops before a new attempt or status update.
      ensureActive()
      currentState = stateFlow.value
      ConnectionStatus.tracker.handleConnectionState(ConnectionStateKind.Connecting)

      // A connection the user dropped is not made again until the drop is over
      while (DropState.isDisconnectedByUser) delay(ConnectionSettings.retryDelaySetting().get())

      // The nested lifetime stays alive once the connection loop has succeeded
      val connectionLoopLifetime = reconnectionLifetime.createNested()
      try {
        manager.runConnectionLoop(connectionLoopLifetime.lifetime, currentState)
        break
      } catch (ex: CancellationException) {
        // The attempt's lifetime is ended before rethrowing, so cancellation propagates without
        // being recorded as a failed reconnection.
        connectionLoopLifetime.terminate()
        throw ex
      } catch (ex: Throwable) {
        // Terminating here, unlike on success, releases whatever the failed attempt bound to its
        // lifetime before the next one starts.
        connectionLoopLifetime.terminate()
        CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onReconnectionFailed(
          manager.session.linkInfo.connectionType,
          true,
          manager.session.linkInfo.hostKind,
          manager.session.pingTracker.pingDirect.value,
          manager.session.pingTracker.pingUiThread.value
        )

        // Any failure other than these two types is treated as transient: it is logged with its
        // message and retried after a pause.
        if (ex !is SplitException && ex !is NonRetriableConnectionException) {
          // The drop state's delay, when set, takes precedence; for example a non-null
          // goalReconnectDelay is used even if the setting holds a different value.
          val retryDelay = DropState.goalReconnectDelay ?: ConnectionSettings.retryDelaySetting().get()
          manager.logWithClientName(
            ConnectionManager.log,
            decryptString(1732483260 + 28902, -1732483260 - 45557, stringKey.toInt()) + ex.message +
              decryptString(1732483260 + 28903, -1732483260 - 45677, stringKey.toInt()) + retryDelay,
            ex
          )
          delay(retryDelay)
          continue
        }

        // A non-retriable failure is retried only when the target address has changed meanwhile
        val newUri = stateFlow.value.uri()
        if (currentState.uri() != newUri) {
          manager.logWithClientName(
            ConnectionManager.log,
            decryptString(1732483260 + 28911, 1732483260 + 39342, stringKey.toInt()) + newUri +
              decryptString(1732483260 + 28908, -1732483260 - 44670, stringKey.toInt()) + currentState.uri() +
              decryptString(1732483260 + 28909, -1732483260 - 58695, stringKey.toInt())
          )
          // Unlike a transient failure, this retry does not wait for a delay, so the new address
          // is tried at once.
          continue
        }

        // Reached only when the address is unchanged; the failure type only picks the log text,
        // and both kinds are rethrown to the caller.
        when (ex) {
          is SplitException -> manager.logWithClientName(
            ConnectionManager.log,
            decryptString(1732483260 + 28914, 1732483260 + 31758, stringKey.toInt()) + ex.message +
              decryptString(1732483260 + 28915, 1732483260 + 56351, stringKey.toInt()),
            ex
          )
          else -> manager.logWithClientName(
            ConnectionManager.log,
            decryptString(1732483260 + 28912, 1732483260 + 38351, stringKey.toInt()) + ex.message +
              decryptString(1732483260 + 28913, 1732483260 + 51917, stringKey.toInt()),
            ex
          )
        }
        throw ex
      }
    }

    // Measured before cancelling the watcher, so the duration covers only the attempts and waits.
    val reconnectionDuration = startMark.elapsedNow()
    connectionWatcherJob.cancel()
    // A cancellation arriving after the last attempt stops here, before success is logged or
    // recorded.
    ensureActive()
    manager.logReconnectionSucceeded(reconnectionDuration)
    manager.logWithClientName(
      ConnectionManager.log,
      decryptString(1732483260 + 28900, -1732483260 - 28944, stringKey.toInt()) + currentState.uri() +
        decryptString(1732483260 + 28901, 1732483260 + 28406, stringKey.toInt()) + reconnectionDuration.inWholeMilliseconds +
        decryptString(1732483260 + 28906, 1732483260 + 26935, stringKey.toInt())
    )
  }

  private companion object {
    /**
     * Indexed by the low byte of an encrypted string's first character, so it needs an entry for
     * each value from 0 to 255.
     */
    private val SUBSTITUTION = intArrayOf(
      201, 226, 49, 63, 46, 145, 178, 239, 106, 172,
      188, 58, 65, 190, 27, 236, 134, 15, 243, 16,
      247, 60, 238, 112, 132, 54, 214, 105, 114, 24,
      142, 248, 224, 174, 44, 62, 232, 205, 69, 215,
      61, 244, 76, 207, 101, 41, 137, 126, 53, 111,
      84, 227, 160, 173, 113, 154, 124, 57, 116, 48,
      32, 35, 45, 234, 128, 151, 202, 199, 86, 179,
      5, 255, 0, 153, 13, 136, 221, 72, 169, 73,
      21, 89, 26, 143, 204, 28, 121, 184, 250, 144,
      38, 117, 133, 109, 83, 191, 189, 129, 245, 19,
      18, 216, 152, 1, 104, 92, 115, 82, 98, 181,
      231, 167, 159, 230, 163, 118, 206, 131, 10, 3,
      223, 79, 166, 177, 148, 25, 186, 122, 180, 246,
      52, 7, 100, 198, 36, 55, 146, 33, 141, 39,
      30, 71, 183, 108, 182, 139, 193, 240, 150, 119,
      171, 254, 162, 88, 195, 9, 6, 47, 78, 176,
      4, 103, 219, 235, 208, 228, 237, 203, 14, 233,
      17, 51, 77, 192, 225, 168, 158, 22, 75, 135,
      95, 157, 164, 99, 125, 8, 212, 40, 43, 155,
      170, 34, 56, 90, 96, 12, 93, 68, 67, 147,
      217, 249, 50, 156, 31, 123, 200, 37, 70, 74,
      175, 187, 97, 2, 210, 66, 11, 229, 42, 253,
      91, 110, 251, 102, 218, 185, 59, 85, 149, 94,
      87, 64, 120, 23, 107, 130, 211, 81, 80, 127,
      197, 161, 29, 140, 213, 241, 194, 165, 222, 220,
      209, 252, 20, 138, 196, 242
    )

    /**
     * Parallel to decryptedStrings: a slot's encrypted text is turned into plain text once and
     * then served from the second array.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(14)
      var count = 0
      var data = ""
      var dataLength = "".length
      var chunkLength = '+'.code
      var offset = -1
      var key = 35
      var secondPart = false
      // Each chunk is prefixed by its length; two data blocks with different keys follow each other
      while (true) {
        offset++
        strings[count++] = decodeChunk(data.substring(offset, offset + chunkLength), key)
        offset += chunkLength
        if (offset < dataLength) {
          chunkLength = data[offset].code
          continue
        }
        if (secondPart) break
        data = ""
        dataLength = "".length
        chunkLength = 3
        offset = -1
        key = 118
        secondPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(14)
    }

    /**
     * Each character is XORed with the key combined with one of seven masks chosen by position
     * modulo 7, so position 8 uses the same mask as position 1.
     */
    private fun decodeChunk(chunk: String, key: Int): String {
      val chars = chunk.toCharArray()
      var index = 0
      do {
        val mask = when (index % 7) {
          0 -> 46
          1 -> 108
          2 -> 28
          3 -> 75
          4 -> 109
          5 -> 120
          else -> 39
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
        index++
      } while (index < chars.size)
      return String(chars).intern()
    }

    // Decrypts and caches the string whose slot is derived from the given arguments
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // Masking keeps only the low 16 bits of the XOR.
      val slot = (index xor key xor 0xffffc9ad.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        val shift = SUBSTITUTION[chars[0].code and 0xff]
        val mixed = seed xor key
        // The low byte of seed XOR key, minus the shift, wrapped into 0..255; for example a low
        // byte of 10 with a shift of 30 gives -20, then 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        // The same derivation on the second byte gives a separate key for characters at odd
        // positions.
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Rotates the 8-bit key right by 3 and mixes in the decoded character; for example a
            // key of 0x10 and a decoded 'A' (0x41) give 0x02 XOR 0x41 = 0x43.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Caching means each slot is decrypted at most once; later calls return the interned
        // string.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
