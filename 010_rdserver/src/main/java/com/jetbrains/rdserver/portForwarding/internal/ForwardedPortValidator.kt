/*
 * Decides whether a new forwarded port may be added next to the ports already forwarded. It
 * returns null when the port is allowed, or a PortForwardingResult naming the first problem found.
 * validatePort picks a direct, reverse or exposed validator from the port's configuration kind.
 * Each validator first checks the target number against
 * PortForwardingConfiguration.validPortsRange; the direct and reverse ones then reject a number
 * already used on their side, or a two-port cycle with an entry of the opposite direction. Error
 * and debug text comes from decodeString, which reads strings unpacked once in init and caches
 * each decoded result by slot.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration

/** Validation of ports forwarding */
internal object ForwardedPortValidator {
  /**
   * Packed strings filled once by init, one per slot; decodeString reads a slot by index and never
   * changes it.
   */
  private val encryptedStrings: Array<String?>
  /**
   * Decoded text for each slot of encryptedStrings, same size of eight; a null entry means that
   * slot has not been decoded yet.
   */
  private val decodedStrings: Array<String?>

  /**
   * Unpacks two blobs into consecutive slots of encryptedStrings. Each chunk is XORed character by
   * character, and the character just after a chunk gives the length of the next chunk. When the
   * first blob is used up, the loop resets offset, key and the first chunk length for the second
   * blob. It stops when the second blob is used up.
   */
  init {
    val strings = arrayOfNulls<String>(8)
    var count = 0
    // Two packed blobs; each chunk is followed by the length of the next one
    var packed = ""
    var packedLength = packed.length
    var chunkLength = 5
    var key = 18
    // Starts at -1 because every pass first advances by one; on later passes that same step skips
    // the length character read at the end of the previous chunk.
    var offset = -1
    var lastBlob = false
    while (true) {
      offset++
      val chars = packed.substring(offset, offset + chunkLength).toCharArray()
      var i = 0
      do {
        // The mask repeats every seven positions and is combined with the blob's key, so equal
        // characters at different positions are XORed with different values.
        val mask = when (i % 7) {
          0 -> 107
          1 -> 95
          2 -> 76
          3 -> 13
          4 -> 75
          5 -> 93
          else -> 67
        }
        chars[i] = (chars[i].toInt() xor (key xor mask)).toChar()
        i++
      } while (i < chars.size)
      // count only grows, so chunks fill slots in the order they appear across both blobs; the
      // array holds eight of them.
      strings[count++] = String(chars).intern()
      offset += chunkLength
      // If characters remain in this blob, the one at offset holds the next chunk's length as its
      // character code.
      if (offset < packedLength) {
        chunkLength = packed[offset].toInt()
        continue
      }
      // lastBlob is set only when switching to the second blob, so reaching the end a second time
      // ends the loop.
      if (lastBlob) break
      packed = ""
      packedLength = packed.length
      chunkLength = 'C'.toInt()
      key = 63
      offset = -1
      lastBlob = true
    }
    encryptedStrings = strings
    decodedStrings = arrayOfNulls<String>(8)
  }

  /**
   * Used only for the debug line in validatePort.
   */
  private val logger = Logger.getInstance(ForwardedPortValidator::class.java)

  /**
   * Checks [port] is valid to be forwarded along with already forwarded [ports].
   *
   * @return `null` if port is valid to be forwarded, otherwise the reason it is not, e.g.
   *         [PortForwardingResult.CyclicForwardingError] in case of cyclic forwarding detected.
   */
  fun validatePort(ports: List<ForwardedPort>, port: ForwardedPort): PortForwardingResult? {
    val configuration = port.configuration

    // The first matching predicate wins, so the order of these branches matters if a configuration
    // satisfies more than one. Global and per-client direct ports share one validator. A
    // configuration matching none of them makes error throw IllegalStateException with its class
    // name appended.
    val result = when {
      configuration.isGlobalForwardedPort() -> validateDirectPort(ports, port)
      configuration.isPerClientDirectForwardedPort() -> validateDirectPort(ports, port)
      configuration.isPerClientReversedForwardedPort() -> validateReversePort(ports, port)
      configuration.isExposedPort() -> validateExposedPort(port)
      else -> error(decodeString(821918644, -821903485, 821899341) + configuration::class.simpleName)
    }

    // The message is built only when debug logging is on. A null result, meaning the port is
    // valid, is logged as well.
    if (logger.isDebugEnabled) logger.debug(decodeString(821918645, 821901050, 821899341) + result, null) // to avoid string concatenation on non-debug running

    return result
  }

  /**
   * This is the first check in all three validators. It returns PortOutOfValidRange, carrying both
   * the number and the range, when the number lies outside the range, and null otherwise.
   */
  fun validatePortInRange(portNumber: Int): PortForwardingResult? {
    if (portNumber !in PortForwardingConfiguration.validPortsRange) {
      return PortForwardingResult.PortOutOfValidRange(portNumber, PortForwardingConfiguration.validPortsRange)
    }

    return null
  }

  /**
   * require throws IllegalArgumentException for any other configuration kind; validatePort only
   * calls this for global or per-client direct ports. The checks run in order (range, already
   * forwarded, cycle), and only the first failure is reported.
   */
  private fun validateDirectPort(forwardedPorts: List<ForwardedPort>, forwardedPort: ForwardedPort): PortForwardingResult? {
    require(forwardedPort.configuration.isGlobalForwardedPort() || forwardedPort.configuration.isPerClientDirectForwardedPort()) {
      decodeString(-1513627834, -1513647425, -1513646919) +
      forwardedPort.configuration::class.java.simpleName
    }

    val portNumber = forwardedPort.targetPortNumber
    val portRangeResult = validatePortInRange(portNumber)
    if (portRangeResult != null) return portRangeResult

    // with brings ForwardedPortsFilter into scope so its extension functions can be called on the
    // list. Any backend entry it returns for this number means the port is taken.
    val alreadyForwardedPorts = with(ForwardedPortsFilter) { forwardedPorts.filterBackendForwardedPorts(portNumber) }
    if (alreadyForwardedPorts.isNotEmpty()) {
      return PortForwardingResult.PortAlreadyForwarded(portNumber)
    }

    // Looks for a pair of opposite-direction entries that together with this number would loop
    // traffic back on itself.
    if (isBackendCyclicForwarding(forwardedPorts, portNumber)) {
      return PortForwardingResult.CyclicForwardingError(portNumber)
    }

    return null
  }

  /**
   * Mirrors validateDirectPort for per-client reversed ports, but checks the frontend side for
   * duplicates and cycles.
   */
  private fun validateReversePort(forwardedPorts: List<ForwardedPort>, forwardedPort: ForwardedPort): PortForwardingResult? {
    require(forwardedPort.configuration.isPerClientReversedForwardedPort()) {
      decodeString(-1561830083, 1561837037, -1561848125) +
      forwardedPort.configuration::class.java.simpleName
    }

    val portNumber = forwardedPort.targetPortNumber
    val portRangeResult = validatePortInRange(portNumber)
    if (portRangeResult != null) return portRangeResult

    // Only frontend entries for this number count as conflicts here, unlike the backend filter
    // used for direct ports.
    val alreadyForwardedPorts = with(ForwardedPortsFilter) { forwardedPorts.filterFrontendForwardedPorts(portNumber) }
    if (alreadyForwardedPorts.isNotEmpty()) {
      return PortForwardingResult.PortAlreadyForwarded(portNumber)
    }

    if (isFrontendCyclicForwarding(forwardedPorts, portNumber)) {
      return PortForwardingResult.CyclicForwardingError(portNumber)
    }

    return null
  }

  /**
   * Exposed ports get only the range check; duplicates and cycles are not examined for them.
   */
  private fun validateExposedPort(forwardedPort: ForwardedPort): PortForwardingResult? {
    require(forwardedPort.configuration.isExposedPort()) {
      decodeString(-185131519, 185113900, -185117188) +
      forwardedPort.configuration::class.simpleName
    }

    val portNumber = forwardedPort.targetPortNumber
    val portRangeResult = validatePortInRange(portNumber)
    if (portRangeResult != null) return portRangeResult

    return null
  }

  /**
   * Checks there is new possible cyclic forwarding with [forwardedPorts] list extended by port [sourcedPortNumber].
   */
  private fun isCyclicForwarding(forwardedPorts: List<ForwardedPort>,
                                 sourcedPortNumber: Int): Boolean {
    // The backend check runs first, and the frontend check runs only if the backend check finds
    // nothing.
    if (isBackendCyclicForwarding(forwardedPorts, sourcedPortNumber)) return true
    return isFrontendCyclicForwarding(forwardedPorts, sourcedPortNumber)
  }

  /**
   * Checks there is new possible cyclic forwarding with [forwardedPorts] for [sourcedPortNumber] to be backend forwarded.
   * Search for cycles of length 2.
   */
  private fun isBackendCyclicForwarding(forwardedPorts: List<ForwardedPort>,
                                        sourcedPortNumber: Int): Boolean {
    // Collects direct entries whose target is this number and reversed entries whose counterpart
    // is this number, then tests every pair. Example: a direct entry with target 8080 and
    // counterpart 3000, plus a reversed entry with counterpart 8080 and target 3000, form a cycle.
    val directForwardedPorts = with(ForwardedPortsFilter) { forwardedPorts.filterForwardedPortsByTargetPortNumber(PortDirectionType.DIRECT, sourcedPortNumber) }
    // With no candidates on either side, no pair can exist, so the filters for the other side are
    // skipped.
    if (directForwardedPorts.isEmpty()) return false

    val reversedForwardedPorts = with(ForwardedPortsFilter) { forwardedPorts.filterForwardedPortsByCounterpartPortNumber(PortDirectionType.REVERSED, sourcedPortNumber) }
    if (reversedForwardedPorts.isEmpty()) return false

    // Every direct entry is compared with every reversed entry, so the cost grows with the product
    // of the two list sizes.
    for (directPort in directForwardedPorts) {
      for (reversedPort in reversedForwardedPorts) {
        if (isPortsCauseCyclicForwarding(directPort, reversedPort)) return true
      }
    }

    return false
  }

  /**
   * Checks there is new possible cyclic forwarding with [forwardedPorts] for [sourcedPortNumber] to be frontend forwarded.
   * Search for cycles of length 2.
   */
  private fun isFrontendCyclicForwarding(forwardedPorts: List<ForwardedPort>,
                                         sourcedPortNumber: Int): Boolean {
    // The mirror of the backend check: direct entries are matched by counterpart and reversed
    // entries by target.
    val directForwardedPorts = with(ForwardedPortsFilter) { forwardedPorts.filterForwardedPortsByCounterpartPortNumber(PortDirectionType.DIRECT, sourcedPortNumber) }
    if (directForwardedPorts.isEmpty()) return false

    val reversedForwardedPorts = with(ForwardedPortsFilter) { forwardedPorts.filterForwardedPortsByTargetPortNumber(PortDirectionType.REVERSED, sourcedPortNumber) }
    if (reversedForwardedPorts.isEmpty()) return false

    for (directPort in directForwardedPorts) {
      for (reversedPort in reversedForwardedPorts) {
        if (isPortsCauseCyclicForwarding(directPort, reversedPort)) return true
      }
    }

    return false
  }

  /**
   * True only when each port's target equals the other's counterpart. For example, a direct port
   * with target 8080 and counterpart 3000 and a reversed port with target 3000 and counterpart
   * 8080 give true; if the reversed target were 3001, the check below would return false.
   */
  private fun isPortsCauseCyclicForwarding(directPort: ForwardedPort,
                                           reversePort: ForwardedPort): Boolean {
    if (directPort.targetPortNumber != reversePort.counterpartPortNumber) return false

    if (directPort.counterpartPortNumber != reversePort.targetPortNumber) return false

    return true
  }

  /** Decrypts and caches the string whose slot is derived from [line] and [salt]. */
  private fun decodeString(line: Int, counter: Int, salt: Int): String {
    // The slot comes from the line and salt arguments XORed with a constant, keeping the low 16
    // bits. Callers pass value pairs that are meant to land in one of the eight slots.
    val index = (line xor salt xor 0x4bfb) and 0xFFFF
    // Once a slot is decoded it is served from the cache, and counter is not used again for that
    // slot.
    var ret = decodedStrings[index]
    if (ret == null) {
        val array = encryptedStrings[index]!!.toCharArray()
        // The low byte of the first packed character selects a shift from a fixed table; any value
        // not listed falls to the else branch.
        val shift = when (array[0].toInt() and 0xFF) {
            0 -> 236
            1 -> 46
            2 -> 240
            3 -> 22
            4 -> 95
            5 -> 135
            6 -> 58
            7 -> 142
            8 -> 241
            9 -> 162
            10 -> 196
            11 -> 185
            12 -> 211
            13 -> 83
            14 -> 161
            15 -> 208
            16 -> 143
            17 -> 177
            18 -> 195
            19 -> 111
            20 -> 59
            21 -> 165
            22 -> 206
            23 -> 159
            24 -> 77
            25 -> 225
            26 -> 55
            27 -> 104
            28 -> 252
            29 -> 38
            30 -> 109
            31 -> 221
            32 -> 122
            33 -> 152
            34 -> 23
            35 -> 25
            36 -> 28
            37 -> 60
            38 -> 30
            39 -> 119
            40 -> 45
            41 -> 86
            42 -> 17
            43 -> 24
            44 -> 174
            45 -> 32
            46 -> 179
            47 -> 106
            48 -> 132
            49 -> 20
            50 -> 182
            51 -> 52
            52 -> 74
            53 -> 219
            54 -> 147
            55 -> 251
            56 -> 250
            57 -> 244
            58 -> 98
            59 -> 1
            60 -> 226
            61 -> 19
            62 -> 130
            63 -> 12
            64 -> 242
            65 -> 90
            66 -> 149
            67 -> 84
            68 -> 227
            69 -> 133
            70 -> 64
            71 -> 192
            72 -> 194
            73 -> 35
            74 -> 14
            75 -> 234
            76 -> 245
            77 -> 21
            78 -> 230
            79 -> 151
            80 -> 129
            81 -> 205
            82 -> 114
            83 -> 4
            84 -> 212
            85 -> 37
            86 -> 105
            87 -> 108
            88 -> 107
            89 -> 153
            90 -> 224
            91 -> 91
            92 -> 155
            93 -> 254
            94 -> 168
            95 -> 215
            96 -> 50
            97 -> 164
            98 -> 89
            99 -> 73
            100 -> 85
            101 -> 247
            102 -> 81
            103 -> 187
            104 -> 198
            105 -> 150
            106 -> 199
            107 -> 176
            108 -> 43
            109 -> 243
            110 -> 156
            111 -> 5
            112 -> 7
            113 -> 231
            114 -> 163
            115 -> 112
            116 -> 118
            117 -> 53
            118 -> 202
            119 -> 80
            120 -> 127
            121 -> 0
            122 -> 70
            123 -> 158
            124 -> 113
            125 -> 186
            126 -> 51
            127 -> 121
            128 -> 170
            129 -> 197
            130 -> 201
            131 -> 172
            132 -> 94
            133 -> 103
            134 -> 137
            135 -> 13
            136 -> 16
            137 -> 18
            138 -> 210
            139 -> 248
            140 -> 100
            141 -> 54
            142 -> 166
            143 -> 69
            144 -> 41
            145 -> 116
            146 -> 233
            147 -> 249
            148 -> 117
            149 -> 120
            150 -> 62
            151 -> 154
            152 -> 229
            153 -> 175
            154 -> 128
            155 -> 76
            156 -> 214
            157 -> 255
            158 -> 169
            159 -> 139
            160 -> 140
            161 -> 33
            162 -> 126
            163 -> 40
            164 -> 171
            165 -> 125
            166 -> 173
            167 -> 67
            168 -> 235
            169 -> 29
            170 -> 160
            171 -> 44
            172 -> 228
            173 -> 232
            174 -> 39
            175 -> 49
            176 -> 79
            177 -> 26
            178 -> 9
            179 -> 246
            180 -> 57
            181 -> 56
            182 -> 253
            183 -> 15
            184 -> 42
            185 -> 223
            186 -> 189
            187 -> 136
            188 -> 87
            189 -> 157
            190 -> 203
            191 -> 65
            192 -> 124
            193 -> 237
            194 -> 217
            195 -> 193
            196 -> 207
            197 -> 191
            198 -> 188
            199 -> 200
            200 -> 78
            201 -> 66
            202 -> 222
            203 -> 138
            204 -> 99
            205 -> 27
            206 -> 123
            207 -> 220
            208 -> 75
            209 -> 144
            210 -> 218
            211 -> 11
            212 -> 102
            213 -> 239
            214 -> 183
            215 -> 145
            216 -> 36
            217 -> 61
            218 -> 63
            219 -> 213
            220 -> 101
            221 -> 216
            222 -> 88
            223 -> 238
            224 -> 34
            225 -> 209
            226 -> 2
            227 -> 93
            228 -> 167
            229 -> 141
            230 -> 146
            231 -> 178
            232 -> 115
            233 -> 71
            234 -> 48
            235 -> 180
            236 -> 47
            237 -> 31
            238 -> 134
            239 -> 190
            240 -> 97
            241 -> 8
            242 -> 3
            243 -> 181
            244 -> 110
            245 -> 92
            246 -> 184
            247 -> 131
            248 -> 72
            249 -> 82
            250 -> 96
            251 -> 6
            252 -> 68
            253 -> 204
            254 -> 148
            else -> 10
        }

        // Both starting masks come from counter XOR salt: the low byte for mask1 and the next byte
        // for mask2, each minus shift and wrapped into 0..255. Example: a low byte of 10 with
        // shift 46 gives -36, then 220.
        val key = counter xor salt
        var mask1 = (key and 0xFF) - shift
        if (mask1 < 0) {
            mask1 += 256
        }
        var mask2 = ((key and 0xFFFF) ushr 8) - shift
        if (mask2 < 0) {
            mask2 += 256
        }

        // Even positions use mask1 and odd positions use mask2. After each character its mask is
        // rotated right by three bits and XORed with the character just produced, so each output
        // depends on all earlier outputs of the same parity.
        for (i in array.indices) {
            val word = array[i]
            if ((i % 2) == 0) {
                array[i] = (word.toInt() xor mask1).toChar()
                mask1 = ((mask1 ushr 3) or (mask1 shl 5)) xor array[i].toInt()
                // The shl 5 part of the rotation sets bits above the low eight, so masking brings
                // the value back into byte range.
                mask1 = mask1 and 0xFF
            } else {
                array[i] = (word.toInt() xor mask2).toChar()
                mask2 = ((mask2 ushr 3) or (mask2 shl 5)) xor array[i].toInt()
                mask2 = mask2 and 0xFF
            }
        }
        // The decoded string is interned and stored, so later calls for this slot skip the work
        // above.
        ret = String(array).intern()
        decodedStrings[index] = ret
    }

    // ret is non-null here, either read from the cache or just decoded.
    return ret!!
}
}
