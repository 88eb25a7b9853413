/*
 * Drives the client side of a backend session's connection: for each ConnectionState value it ends
 * the previous attempt's lifetime, builds a transport registry, picks a transport and calls into
 * the connection layer with the client id. On success it installs that transport on the session
 * and flushes pending traffic. collectConnectionInfo is the entry point that feeds states into
 * runConnectionLoop, while onWireStateChanged reacts to wire-level state reports by throwing on
 * ActiveValue and logging failures. Log text comes from a companion string table that decrypt
 * decodes on demand and caches per index.
 */
package com.jetbrains.thinclient.connection

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.core.config.settings.ConnectionSettings
import com.intellij.platform.split.connection.frames.ActiveValue
import com.intellij.platform.split.connection.frames.ClosedState
import com.intellij.platform.split.connection.frames.ConnectedState
import com.intellij.platform.split.connection.frames.ConnectingState
import com.intellij.platform.split.connection.frames.FailedState
import com.intellij.platform.split.connection.jobs.TransportRegistryImpl
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.threading.coroutines.nextValue
import com.jetbrains.thinclient.connection.errors.ConnectionFailureException
import com.jetbrains.thinclient.connection.errors.ReconnectableError
import com.jetbrains.thinclient.customizer.DisconnectHandler
import com.jetbrains.thinclient.link.getRemDevLinkFlowType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import kotlin.time.Duration

class ConnectionManager(
  val session: BackendSession,
) {
  /**
   * Each call to next() yields a fresh lifetime nested in the session's lifetime and ends the one
   * it handed out before, so only the most recent connection attempt keeps its registry and
   * transports alive.
   */
  internal val lifetimes = SequentialLifetimes(session.lifetime)

  init {
    // the end of the session's lifetime is the end the connection tells of
    session.lifetime.onTermination { ConnectionTerminationSource.getInstance().signalTermination(DisconnectHandler()) }
  }

  /**
   * These four values are read from the session once, when the manager is built.
   */
  private val transport = session.transport
  private val connectionName = session.transport.name
  private val clientId = session.clientId
  private val linkType = session.linkInfo.hostKind

  /**
   * Replay of 1 with DROP_OLDEST and no extra buffer means tryEmit never fails and a new collector
   * sees only the latest signal; the payload is Unit, so it only marks that a state change
   * happened.
   */
  private val stateChanges = MutableSharedFlow<Unit>(
    replay = 1,
    extraBufferCapacity = 0,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  internal fun logWithClientName(log: Logger, message: String, cause: Throwable? = null) {
    // The Long literal is narrowed to its low 32 bits, and that key together with the two ints
    // selects and unmasks the table entries placed before the connection name and before the
    // message.
    val key = 83319072546041L.toInt()
    log.info(decrypt(1001975083, -1001956426, key) + connectionName + decrypt(1001975080, 1001970657, key) + message, cause)
  }

  suspend fun collectConnectionInfo(connectionInfoFlow: StateFlow<ConnectionState>): Nothing {
    // Collection runs on the IO dispatcher, and the Nothing return type means this only ends by
    // cancellation or by an exception thrown from a connection attempt.
    withContext(Dispatchers.IO) {
      observeConnectionInfo(connectionInfoFlow)
      awaitCancellation()
    }
  }

  fun onWireStateChanged(wireState: com.intellij.platform.split.connection.frames.ConnectionState) {
    val key = 81969697549129L.toInt()
    log.info(decrypt(246673740 + 26952, -246673740 - 6576, key) + wireState)

    // ConnectingState returns before the emit below and ActiveValue throws, so only
    // ConnectedState, FailedState and ClosedState reach stateChanges.
    when (wireState) {
      ConnectingState -> return
      is ActiveValue -> {
        // The reason carried by ActiveValue is passed to ConnectionFailureException, which
        // propagates to the caller of this method.
        throw ConnectionFailureException(wireState.reason)
      }
      ConnectedState -> {}
      is FailedState,
      ClosedState -> {
        logWithClientName(log, decrypt(246673740 + 26953, -246673740 - 32094, key) + wireState +
                              decrypt(246673740 + 26942, 246673740 + 18966, key))
        // Failure reports carry the direct and UI-thread ping values as they stand at this moment.
        CodeWithMeLifecycleLogger.onConnectionFailed(
          linkType,
          session.pingTracker.pingDirect.value,
          session.pingTracker.pingUiThread.value
        )
      }
    }

    stateChanges.tryEmit(Unit)
  }

  private suspend fun observeConnectionInfo(
    connectionInfoFlow: StateFlow<ConnectionState>,
  ): Nothing = coroutineScope {
    // collectLatest cancels a still-running runConnectionLoop when a newer state arrives, and
    // lifetimes.next() then ends the old attempt's lifetime before the new attempt starts.
    connectionInfoFlow.collectLatest { connectionState ->
      runConnectionLoop(lifetimes.next(), connectionState)
    }
  }

  internal fun logReconnectionSucceeded(
    reconnectionDuration: Duration,
  ) {
    val pingTracker = session.pingTracker

    // The second argument is always true here, and the duration is sent in whole milliseconds, so
    // 1.75 s is reported as 1750.
    CodeWithMeLifecycleLogger.onReconnectionSucceeded(
      session.linkInfo.connectionType,
      true,
      linkType,
      pingTracker.pingDirect.value,
      pingTracker.pingUiThread.value,
      reconnectionDuration.inWholeMilliseconds,
      session.linkInfo.relay,
      getRemDevLinkFlowType()
    )
  }

  internal suspend fun runConnectionLoop(transportLifetime: Lifetime, connectionState: ConnectionState) {
    val key = 47104285849993L.toInt()
    // The registry and every transport opened below are bound to transportLifetime, so they go
    // away when the next state replaces this attempt.
    val transportRegistry = TransportRegistryImpl(transportLifetime)
    val transportEndpoints = TransportConnector.connect(transportLifetime, connectionState, null)
    transportRegistry.addCreators(transportEndpoints)

    logWithClientName(log, decrypt(1379511750 - 9581, 1379511750 + 11932, key))
    // connect may return null; the !! turns that into a NullPointerException that ends this
    // attempt.
    val selectedTransport = transportRegistry.connect(transportLifetime)!!
    log.info(decrypt(1379511750 - 9576, 1379511750 + 1288, key) + connectionName +
             decrypt(1379511750 - 9575, 1379511750 + 8674, key) + selectedTransport.name)
    // The call gets the client id, the configured handshake timeout and the chosen transport, and
    // the type of its result picks one of the three branches below.
    val reconnectResult = com.intellij.platform.split.connection.m.m.p.m(clientId, ConnectionSettings.handshakeTimeout().get(), selectedTransport)
    when (reconnectResult) {
      is com.intellij.platform.split.connection.m.m.h -> {
        throw ReconnectableError(transport.name +
                                 decrypt(1379511750 - 9578, 1379511750 + 7858, key))
      }
      is com.intellij.platform.split.connection.m.m.I -> {
        log.info(transport.name + decrypt(1379511750 - 9577, 1379511750 + 7093, key) + clientId.value)
        logWithClientName(log, decrypt(1379511750 - 9587, -1379511750 - 19812, key) + selectedTransport.name)
        // The transport becomes current first, then the method suspends until the session's wire
        // state moves off ConnectingState, so flushPending runs only after that change has been
        // seen.
        transport.setCurrentTransport(selectedTransport)
        logWithClientName(log, decrypt(1379511750 - 9590, 1379511750 + 16397, key))
        session.wireState.nextValue { it != ConnectingState }
      }
      null -> {
        // Only this branch closes the chosen transport before throwing; the h branch leaves it to
        // transportLifetime.
        selectedTransport.transport.close()
        throw ReconnectableError(transport.name +
                                 decrypt(1379511750 - 9588, 1379511750 - 2221, key))
      }
    }
    transport.flushPending(selectedTransport)
  }

  companion object {
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Builds the string table from its packed, masked chunks
    init {
      // The 19 slots are filled in order as chunks are read; decrypt indexes into this same array.
      val table = arrayOfNulls<String>(19)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 10
      var position = -1
      var blockKey = 12
      var secondBlock = false
      while (true) {
        position++
        val chunk = data.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          // Each character is XORed with blockKey XOR a mask that cycles through seven values by
          // position, so j = 8 uses the mask for j % 7 = 1.
          val mask = when (j % 7) {
            0 -> 33
            1 -> 12
            2 -> 44
            3 -> 47
            4 -> 102
            5 -> 117
            else -> 37
          }
          chunk[j] = (chunk[j].code xor (blockKey xor mask)).toChar()
          j++
        } while (j < chunk.size)
        table[count++] = String(chunk).intern()
        position += chunkLength
        // The character right after a chunk holds the next chunk's length as its code; the
        // increment at the top of the loop then steps past that length character.
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        // When the first block runs out, the loop restarts on a second block with its own starting
        // chunk length and blockKey; reaching the end of the second block stops the loop.
        if (secondBlock) break
        data = ""
        dataLength = data.length
        chunkLength = 5
        position = -1
        blockKey = 52
        secondBlock = true
      }
      encryptedStrings = table
      // Starts all null so decrypt can tell which entries have not been decoded yet.
      decryptedStrings = arrayOfNulls(19)
    }

    /**
     * One logger shared by all instances, reached from instance methods through the companion.
     */
    internal val log: Logger = Logger.getInstance(Companion::class.java)

    // Decodes a string table entry on first use and caches it
    private fun decrypt(id: Int, seed: Int, key: Int): String {
      // The index is id XOR key XOR 0x31d3 kept to 16 bits, and it must land within the 19 table
      // slots or the array access throws.
      val index = (id xor key xor 0x31d3) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the entry's first character selects an offset from a 256-case table.
        val offset = when (chars[0].code and 0xff) {
          0 -> 63; 1 -> 96; 2 -> 193; 3 -> 219; 4 -> 148; 5 -> 153; 6 -> 194; 7 -> 144
          8 -> 245; 9 -> 88; 10 -> 2; 11 -> 83; 12 -> 137; 13 -> 129; 14 -> 182; 15 -> 213
          16 -> 247; 17 -> 109; 18 -> 42; 19 -> 43; 20 -> 150; 21 -> 248; 22 -> 17; 23 -> 45
          24 -> 255; 25 -> 12; 26 -> 225; 27 -> 1; 28 -> 103; 29 -> 254; 30 -> 4; 31 -> 236
          32 -> 126; 33 -> 139; 34 -> 183; 35 -> 162; 36 -> 116; 37 -> 128; 38 -> 205; 39 -> 212
          40 -> 114; 41 -> 102; 42 -> 231; 43 -> 165; 44 -> 49; 45 -> 158; 46 -> 23; 47 -> 48
          48 -> 201; 49 -> 57; 50 -> 250; 51 -> 171; 52 -> 224; 53 -> 223; 54 -> 8; 55 -> 119
          56 -> 97; 57 -> 244; 58 -> 177; 59 -> 169; 60 -> 121; 61 -> 59; 62 -> 146; 63 -> 208
          64 -> 187; 65 -> 181; 66 -> 188; 67 -> 52; 68 -> 209; 69 -> 232; 70 -> 95; 71 -> 91
          72 -> 152; 73 -> 161; 74 -> 237; 75 -> 189; 76 -> 99; 77 -> 123; 78 -> 5; 79 -> 192
          80 -> 27; 81 -> 58; 82 -> 135; 83 -> 56; 84 -> 3; 85 -> 66; 86 -> 69; 87 -> 6
          88 -> 53; 89 -> 37; 90 -> 111; 91 -> 166; 92 -> 253; 93 -> 67; 94 -> 55; 95 -> 211
          96 -> 100; 97 -> 202; 98 -> 25; 99 -> 134; 100 -> 243; 101 -> 173; 102 -> 105; 103 -> 175
          104 -> 221; 105 -> 229; 106 -> 110; 107 -> 44; 108 -> 238; 109 -> 206; 110 -> 240; 111 -> 127
          112 -> 108; 113 -> 51; 114 -> 178; 115 -> 62; 116 -> 65; 117 -> 122; 118 -> 167; 119 -> 204
          120 -> 87; 121 -> 136; 122 -> 233; 123 -> 78; 124 -> 101; 125 -> 34; 126 -> 120; 127 -> 147
          128 -> 41; 129 -> 207; 130 -> 18; 131 -> 198; 132 -> 113; 133 -> 215; 134 -> 28; 135 -> 36
          136 -> 130; 137 -> 220; 138 -> 22; 139 -> 21; 140 -> 246; 141 -> 64; 142 -> 159; 143 -> 71
          144 -> 31; 145 -> 197; 146 -> 76; 147 -> 156; 148 -> 151; 149 -> 38; 150 -> 26; 151 -> 14
          152 -> 138; 153 -> 73; 154 -> 226; 155 -> 60; 156 -> 227; 157 -> 94; 158 -> 15; 159 -> 199
          160 -> 251; 161 -> 104; 162 -> 112; 163 -> 140; 164 -> 143; 165 -> 79; 166 -> 7; 167 -> 47
          168 -> 98; 169 -> 216; 170 -> 249; 171 -> 80; 172 -> 239; 173 -> 29; 174 -> 61; 175 -> 154
          176 -> 86; 177 -> 191; 178 -> 133; 179 -> 185; 180 -> 89; 181 -> 107; 182 -> 39; 183 -> 241
          184 -> 163; 185 -> 0; 186 -> 222; 187 -> 217; 188 -> 145; 189 -> 176; 190 -> 115; 191 -> 157
          192 -> 90; 193 -> 179; 194 -> 77; 195 -> 149; 196 -> 172; 197 -> 195; 198 -> 131; 199 -> 10
          200 -> 168; 201 -> 235; 202 -> 82; 203 -> 218; 204 -> 11; 205 -> 230; 206 -> 184; 207 -> 9
          208 -> 252; 209 -> 92; 210 -> 33; 211 -> 24; 212 -> 203; 213 -> 19; 214 -> 70; 215 -> 32
          216 -> 190; 217 -> 35; 218 -> 13; 219 -> 125; 220 -> 210; 221 -> 40; 222 -> 106; 223 -> 50
          224 -> 72; 225 -> 214; 226 -> 124; 227 -> 84; 228 -> 196; 229 -> 30; 230 -> 81; 231 -> 186
          232 -> 160; 233 -> 234; 234 -> 117; 235 -> 132; 236 -> 174; 237 -> 93; 238 -> 46; 239 -> 142
          240 -> 118; 241 -> 164; 242 -> 170; 243 -> 85; 244 -> 68; 245 -> 242; 246 -> 74; 247 -> 54
          248 -> 16; 249 -> 141; 250 -> 180; 251 -> 200; 252 -> 155; 253 -> 20; 254 -> 228
          else -> 75
        }
        val mixed = seed xor key
        // Two starting keys come from the low and second bytes of seed XOR key, each lowered by
        // the offset and wrapped into 0..255; a byte of 10 with an offset of 40 gives 226.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys; after each character is decoded, its
        // key is rotated right by three bits within a byte and XORed with that decoded character,
        // so every output depends on the earlier ones of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The decoded string is interned and stored, so later calls with the same index return it
        // without decoding again.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
