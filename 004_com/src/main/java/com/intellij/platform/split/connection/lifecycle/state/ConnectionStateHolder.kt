/*
 * Keeps a connection's state as a small state machine built on two shared flows. Callers push
 * requested states through emitState into an event flow. A coroutine in the given scope checks
 * each request against the latest accepted state and, if the transition table lets it through,
 * emits it to the state flow. A second coroutine passes every accepted state, starting with the
 * seeded NotConnected, to the subclass's handleState. Log and error texts come from a string table
 * in the companion that is decoded slot by slot on first use.
 */
package com.intellij.platform.split.connection.lifecycle.state

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The scope owns both collector coroutines started in init. Cancelling it stops requests from
 * being checked and accepted states from being handled.
 */
abstract class ConnectionStateHolder(protected val scope: CoroutineScope) {
  companion object {
    // Packed string table, unpacked once on class initialization
    private val encodedStrings: Array<String?>
    /**
     * Has the same nine slots as encodedStrings and is filled lazily by decodeString. A null slot
     * means that entry has not been decoded yet.
     */
    private val decodedStrings: Array<String?>

    init {
      // Nine slots; count moves forward once for each chunk unpacked, across both blocks.
      val strings = arrayOfNulls<String>(9)
      var count = 0
      var packed = ""
      var packedLength = packed.length
      var chunkLength = 14
      var key = 113
      // Starts at -1 because the loop increments position before it reads the first chunk.
      var position = -1
      var lastBlock = false
      while (true) {
        position++
        val chars = packed.substring(position, position + chunkLength).toCharArray()
        for (i in chars.indices) {
          // The mask cycles with the character index modulo 7 and is combined with the block key.
          // For example, index 8 gives 8 % 7 = 1, so mask 123, and the character is XORed with 113
          // xor 123 = 10.
          val mask = when (i % 7) {
            0 -> 127
            1 -> 123
            2 -> 53
            3 -> 102
            4 -> 58
            5 -> 123
            else -> 93
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        strings[count++] = String(chars).intern()
        position += chunkLength
        // Chunks are length-prefixed: the character right after a chunk holds the length of the
        // next one. The first chunk's length comes from chunkLength's starting value.
        if (position < packedLength) {
          chunkLength = packed[position].code
          continue
        }
        // The second pass sets lastBlock, so the loop breaks once that block is used up. Only the
        // first exhaustion switches blocks.
        if (lastBlock) break
        packed = ""
        packedLength = packed.length
        // The second block has its own first-chunk length and key, and position is reset so it is
        // read from its start.
        chunkLength = '"'.code
        key = 87
        position = -1
        lastBlock = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(9)
    }

    private val logger = logger<Companion>()

    /**
     * Seeded into stateFlow at construction, so it is the first value any collector or
     * awaitCurrentState sees.
     */
    private val defaultState: ConnectionStateKind = ConnectionStateKind.NotConnected

    private const val REPLAY_COUNT = 1 // replay the last state to new subscribers
    /**
     * With replay 1, this gives eleven buffered slots. Emitters suspend only when a subscriber
     * falls further behind than that.
     */
    private const val BUFFER_CAPACITY = 10

    // Lazily decodes and caches an entry of the packed string table
    private fun decodeString(slotKey: Int, streamKey: Int, key: Int): String {
      // The three keys are XORed together and masked to 16 bits to pick a slot. The result has to
      // land in 0..8, or the array access throws.
      val slot = (slotKey xor key xor 0xffffb2ce.toInt()) and 0xffff
      // Each slot is decoded once; later calls return the cached interned string.
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the first encoded character picks an offset from the fixed lookup table
        // below.
        val offset = when (chars[0].code and 0xff) {
          0 -> 186
          1 -> 136
          2 -> 47
          3 -> 65
          4 -> 13
          5 -> 79
          6 -> 99
          7 -> 95
          8 -> 9
          9 -> 178
          10 -> 226
          11 -> 242
          12 -> 20
          13 -> 202
          14 -> 205
          15 -> 19
          16 -> 133
          17 -> 54
          18 -> 109
          19 -> 222
          20 -> 200
          21 -> 248
          22 -> 11
          23 -> 86
          24 -> 112
          25 -> 4
          26 -> 15
          27 -> 172
          28 -> 228
          29 -> 57
          30 -> 252
          31 -> 212
          32 -> 221
          33 -> 71
          34 -> 191
          35 -> 253
          36 -> 26
          37 -> 93
          38 -> 94
          39 -> 92
          40 -> 148
          41 -> 194
          42 -> 128
          43 -> 213
          44 -> 97
          45 -> 125
          46 -> 51
          47 -> 135
          48 -> 35
          49 -> 1
          50 -> 214
          51 -> 96
          52 -> 215
          53 -> 173
          54 -> 217
          55 -> 68
          56 -> 219
          57 -> 241
          58 -> 167
          59 -> 36
          60 -> 78
          61 -> 74
          62 -> 76
          63 -> 247
          64 -> 168
          65 -> 80
          66 -> 85
          67 -> 114
          68 -> 243
          69 -> 103
          70 -> 255
          71 -> 122
          72 -> 210
          73 -> 123
          74 -> 63
          75 -> 108
          76 -> 142
          77 -> 235
          78 -> 216
          79 -> 73
          80 -> 159
          81 -> 55
          82 -> 254
          83 -> 81
          84 -> 104
          85 -> 196
          86 -> 177
          87 -> 199
          88 -> 5
          89 -> 237
          90 -> 45
          91 -> 46
          92 -> 240
          93 -> 204
          94 -> 175
          95 -> 155
          96 -> 166
          97 -> 58
          98 -> 100
          99 -> 12
          100 -> 84
          101 -> 137
          102 -> 165
          103 -> 236
          104 -> 153
          105 -> 49
          106 -> 82
          107 -> 117
          108 -> 66
          109 -> 160
          110 -> 33
          111 -> 40
          112 -> 244
          113 -> 246
          114 -> 59
          115 -> 72
          116 -> 87
          117 -> 121
          118 -> 169
          119 -> 43
          120 -> 234
          121 -> 62
          122 -> 83
          123 -> 189
          124 -> 10
          125 -> 89
          126 -> 238
          127 -> 129
          128 -> 174
          129 -> 2
          130 -> 107
          131 -> 101
          132 -> 8
          133 -> 233
          134 -> 32
          135 -> 44
          136 -> 138
          137 -> 110
          138 -> 152
          139 -> 69
          140 -> 6
          141 -> 14
          142 -> 239
          143 -> 52
          144 -> 132
          145 -> 170
          146 -> 37
          147 -> 17
          148 -> 111
          149 -> 230
          150 -> 154
          151 -> 67
          152 -> 145
          153 -> 7
          154 -> 227
          155 -> 208
          156 -> 41
          157 -> 224
          158 -> 3
          159 -> 139
          160 -> 21
          161 -> 193
          162 -> 183
          163 -> 206
          164 -> 60
          165 -> 150
          166 -> 192
          167 -> 0
          168 -> 151
          169 -> 22
          170 -> 245
          171 -> 38
          172 -> 197
          173 -> 48
          174 -> 164
          175 -> 184
          176 -> 113
          177 -> 225
          178 -> 187
          179 -> 207
          180 -> 181
          181 -> 203
          182 -> 161
          183 -> 185
          184 -> 251
          185 -> 171
          186 -> 90
          187 -> 53
          188 -> 31
          189 -> 64
          190 -> 42
          191 -> 180
          192 -> 158
          193 -> 120
          194 -> 24
          195 -> 179
          196 -> 146
          197 -> 127
          198 -> 209
          199 -> 131
          200 -> 105
          201 -> 220
          202 -> 157
          203 -> 77
          204 -> 232
          205 -> 56
          206 -> 116
          207 -> 250
          208 -> 18
          209 -> 198
          210 -> 163
          211 -> 126
          212 -> 91
          213 -> 16
          214 -> 29
          215 -> 144
          216 -> 88
          217 -> 141
          218 -> 23
          219 -> 176
          220 -> 124
          221 -> 143
          222 -> 140
          223 -> 130
          224 -> 30
          225 -> 102
          226 -> 223
          227 -> 70
          228 -> 119
          229 -> 106
          230 -> 98
          231 -> 201
          232 -> 195
          233 -> 25
          234 -> 118
          235 -> 75
          236 -> 34
          237 -> 162
          238 -> 134
          239 -> 229
          240 -> 188
          241 -> 249
          242 -> 28
          243 -> 218
          244 -> 190
          245 -> 156
          246 -> 115
          247 -> 182
          248 -> 149
          249 -> 61
          250 -> 39
          251 -> 27
          252 -> 147
          253 -> 50
          254 -> 211
          else -> 231
        }
        // Each byte of the seed, minus the offset, becomes a starting key, wrapped back into
        // 0..255. For example, a low byte of 10 with offset 47 gives -37 + 256 = 219.
        val seed = streamKey xor key
        var evenKey = (seed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((seed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate key streams. After each character, its key is
        // rotated right by 3 within 8 bits and XORed with that decoded character, so each key
        // depends on earlier output. For example, key 1 becomes (0 or 32) = 32 before the XOR.
        // Characters must therefore be processed first to last.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  /**
   * Prefixes every debug line written by emitState and isValidTransition.
   */
  abstract val logTag: String

  /**
   * Holds only accepted states, and its single replay slot is the current state. Subclasses can
   * emit to it directly, which skips isValidTransition.
   */
  protected val stateFlow: MutableSharedFlow<ConnectionStateKind> = MutableSharedFlow<ConnectionStateKind>(
    replay = REPLAY_COUNT,
    extraBufferCapacity = BUFFER_CAPACITY
  ).apply {
    // Succeeds at construction because nothing is subscribed yet and the replay slot is free, so
    // NotConnected becomes the initial state.
    tryEmit(defaultState)
  }

  /**
   * Carries requested, not yet checked, states. Replay 1 keeps the latest request for the checking
   * coroutine even if it was emitted before that coroutine began collecting.
   */
  private val eventFlow = MutableSharedFlow<ConnectionStateKind>(
    replay = REPLAY_COUNT,
    extraBufferCapacity = BUFFER_CAPACITY
  )

  /**
   * A read-only view, so outside code can observe states but cannot emit them.
   */
  val sharedStateFlow: SharedFlow<ConnectionStateKind>
    get() = stateFlow.asSharedFlow()

  init {
    // handleState runs sequentially, once for each accepted state in emission order, starting with
    // the seeded NotConnected.
    scope.launch {
      stateFlow.collect { state -> handleState(state) }
    }

    // Requests are checked one at a time, so reading the current state and emitting the new one
    // are never interleaved with another request in this collector.
    scope.launch {
      eventFlow.collect { newState ->
        if (isValidTransition(stateFlow.first(), newState)) {
          stateFlow.emit(newState)
        }
      }
    }
  }

  abstract suspend fun handleState(state: ConnectionStateKind)

  /**
   * Not called anywhere in this class; subclasses decide when to use it.
   */
  abstract suspend fun terminate(exitCode: Int, message: String?)

  /**
   * Returns once the request is queued; whether it is accepted is decided later by the checking
   * coroutine. The call suspends only if eventFlow's buffer is full.
   */
  suspend fun emitState(state: ConnectionStateKind) {
    logger.debug { "$logTag${decodeString(-1583626276, 1583639436, 50287060743443L.toInt())}$state" }

    eventFlow.emit(state)
  }

  /**
   * Reports the latest accepted state; requests still waiting in eventFlow are not reflected.
   */
  suspend fun awaitCurrentState(): ConnectionStateKind = stateFlow.first()

  /**
   * There are four outcomes. true accepts the transition. false silently drops a repeat of the
   * same state. logInvalidTransition logs an error but still returns true, so the transition is
   * applied. The reject helpers throw, which ends the checking coroutine's collect.
   */
  private fun isValidTransition(currentState: ConnectionStateKind, newState: ConnectionStateKind): Boolean {
    logger.debug {
      "$logTag${decodeString(-666134319, -666117124, 108049158384157L.toInt())}$currentState" +
      "${decodeString(-666134320, -666116055, 108049158384157L.toInt())}$newState"
    }

    // Traced examples: Connecting to Connected returns true and is emitted. Connected to
    // Connecting is logged and still applied. Terminated to Closed throws.
    return when (currentState) {
      is ConnectionStateKind.NotConnected -> {
        // From NotConnected, only Connecting passes without an error log.
        when (newState) {
          is ConnectionStateKind.NotConnected -> rejectTransitionToNotConnected(currentState, newState)
          is ConnectionStateKind.Connecting -> true
          is ConnectionStateKind.Connected -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Faulted -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Closed -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Declined -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Terminated -> logInvalidTransition(currentState, newState)
        }
      }

      is ConnectionStateKind.Connecting -> {
        // From Connecting, every outcome other than NotConnected and a repeat is accepted cleanly.
        when (newState) {
          is ConnectionStateKind.NotConnected -> rejectTransitionToNotConnected(currentState, newState)
          is ConnectionStateKind.Connecting -> false
          is ConnectionStateKind.Connected -> true
          is ConnectionStateKind.Faulted -> true
          is ConnectionStateKind.Closed -> true
          is ConnectionStateKind.Declined -> true
          is ConnectionStateKind.Terminated -> true
        }
      }

      is ConnectionStateKind.Connected -> {
        // From Connected, a fresh Connecting is logged but applied; the end states pass cleanly.
        when (newState) {
          is ConnectionStateKind.NotConnected -> rejectTransitionToNotConnected(currentState, newState)
          is ConnectionStateKind.Connecting -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Connected -> false
          is ConnectionStateKind.Faulted -> true
          is ConnectionStateKind.Closed -> true
          is ConnectionStateKind.Declined -> true
          is ConnectionStateKind.Terminated -> true
        }
      }

      is ConnectionStateKind.Faulted -> {
        // Faulted, Closed and Declined each allow a retry through Connecting or a move to
        // Terminated; other moves are logged but applied.
        when (newState) {
          is ConnectionStateKind.NotConnected -> rejectTransitionToNotConnected(currentState, newState)
          is ConnectionStateKind.Connecting -> true
          is ConnectionStateKind.Connected -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Faulted -> false
          is ConnectionStateKind.Closed -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Declined -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Terminated -> true
        }
      }

      is ConnectionStateKind.Closed -> {
        when (newState) {
          is ConnectionStateKind.NotConnected -> rejectTransitionToNotConnected(currentState, newState)
          is ConnectionStateKind.Connecting -> true
          is ConnectionStateKind.Connected -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Faulted -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Closed -> false
          is ConnectionStateKind.Declined -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Terminated -> true
        }
      }

      is ConnectionStateKind.Declined -> {
        when (newState) {
          is ConnectionStateKind.NotConnected -> rejectTransitionToNotConnected(currentState, newState)
          is ConnectionStateKind.Connecting -> true
          is ConnectionStateKind.Connected -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Faulted -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Closed -> logInvalidTransition(currentState, newState)
          is ConnectionStateKind.Declined -> false
          is ConnectionStateKind.Terminated -> true
        }
      }

      is ConnectionStateKind.Terminated -> {
        // Terminated is final: a repeat is dropped and any other state throws.
        when (newState) {
          is ConnectionStateKind.Terminated -> false
          else -> rejectTransitionFromTerminated(currentState, newState)
        }
      }
    }
  }

  /**
   * The Nothing return type lets it stand in a Boolean branch. NotConnected is never re-entered
   * once left; only the initial seed produces it.
   */
  private fun rejectTransitionToNotConnected(currentState: ConnectionStateKind, newState: ConnectionStateKind.NotConnected): Nothing =
    error("${decodeString(-1682431957, 1682428123, 123739690210017L.toInt())}$currentState" +
          "${decodeString(-1682431958, 1682412791, 123739690210017L.toInt())}$newState")

  /**
   * Logs at error level and returns true, so the caller still emits the new state.
   */
  private fun logInvalidTransition(currentState: ConnectionStateKind, newState: ConnectionStateKind): Boolean =
    true.also {
      logger.error("${decodeString(270717708, -270715884, 130717058949572L.toInt())}$currentState" +
                   "${decodeString(270717711, -270702638, 130717058949572L.toInt())}$newState")
    }

  /**
   * Throws IllegalStateException through error(), which ends the checking coroutine so no later
   * request is checked.
   */
  private fun rejectTransitionFromTerminated(currentState: ConnectionStateKind.Terminated, newState: ConnectionStateKind): Nothing =
    error("${decodeString(281040328, -281032941, 31224131217153L.toInt())}$currentState" +
          "${decodeString(281040330, -281026281, 31224131217153L.toInt())}$newState")
}
