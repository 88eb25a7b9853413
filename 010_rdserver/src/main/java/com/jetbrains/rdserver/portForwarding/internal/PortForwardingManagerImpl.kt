/*
 * Keeps the server's list of forwarded ports and lets callers create, list and remove entries in
 * it from the event dispatch thread. Creating a direct port builds a port object, checks it
 * against a snapshot of the current list, logs it and appends it. Creating a reverse port follows
 * the same path but first suspends to ask the controlling session for confirmation. Both kinds of
 * creation require portForwardingEnabled to be true. Log and error texts come from a static table
 * that is filled once when the class loads, unpacked per entry on first use and then cached.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortAlreadyForwardedException
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull

/**
 * Abstract, so a concrete manager must extend it; subclasses reach the shared list through the
 * protected createDirectPort, createReversePort and createPort helpers.
 */
abstract class PortForwardingManagerImpl : PortForwardingManager, LifetimedService() {
    /**
     * Reactive flag that starts as false; createDirectPort and createReversePort fail in
     * assertPortForwardingEnabled until it is set to true, and isPortForwardingEnabled reports its
     * current value.
     */
    val portForwardingEnabled = Property(false)

    /**
     * The only mutable store of ports; every add and remove in this class goes through it, so
     * observers of forwardedPorts see each change.
     */
    private val mutableForwardedPortsList = ViewableList<ForwardedPortImpl>()

    /**
     * Exposes the same list object as a read-only view rather than a copy, so later changes show
     * up through it.
     */
    internal val forwardedPorts: IViewableList<ForwardedPortImpl>
        get() = mutableForwardedPortsList

    companion object {
        /**
         * Holds 36 packed entries built by the init block below; decrypt reads from it by slot.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Per-slot cache of unpacked texts; a slot stays null until decrypt first asks for it.
         */
        private val decryptedStrings: Array<String?>

        init {
            // Builds the encrypted string table from length-prefixed chunks of two packed literals
            val table = arrayOfNulls<String>(36)
            // index counts the entries written so far; each chunk read becomes one entry.
            var index = 0
            var data = ""
            var dataLength = data.length
            var chunkLength = 6
            var position = -1
            var chunkKey = 49
            var lastPart = false
            while (true) {
                // Skips the length character in front of each chunk; position starts at -1, so the
                // first chunk begins at 0, and after a six-character chunk at 0..5 the length sits
                // at 6 and the next chunk starts at 7.
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                for (j in chars.indices) {
                    // The mask repeats every seven characters of a chunk, so character 9 is paired
                    // with the same mask as character 2, and each character is XORed with chunkKey
                    // XOR that mask.
                    val mask = when (j % 7) {
                        0 -> 88
                        1 -> 43
                        2 -> 117
                        3 -> 53
                        4 -> 102
                        5 -> 21
                        else -> 14
                    }
                    chars[j] = (chars[j].code xor (chunkKey xor mask)).toChar()
                }
                // Interning lets identical entries share one String instance.
                table[index++] = String(chars).intern()
                position += chunkLength
                // If characters remain, the one at position gives the next chunk's length and the
                // loop reads another chunk from the same literal.
                if (position < dataLength) {
                    chunkLength = data[position].code
                    continue
                }
                // lastPart is only set after the first literal runs out, so the loop reads exactly
                // two literals and then stops.
                if (lastPart) break
                // Switches to the second literal with its own first chunk length and key,
                // restarting position at -1 so the same skip logic applies.
                data = ""
                dataLength = data.length
                chunkLength = 47
                position = -1
                chunkKey = 44
                lastPart = true
            }
            // The finished table becomes the source for decrypt, while the cache starts out with
            // every slot empty.
            encryptedStrings = table
            decryptedStrings = arrayOfNulls(36)
        }

        private val logger = Logger.getInstance(PortForwardingManagerImpl::class.java)

        /** Decrypts an entry of the string table once and caches the result. */
        private fun decrypt(indexBits: Int, keyBits: Int, seed: Int): String {
            // The slot comes from indexBits XOR seed XOR 0x2049, cut to 16 bits; callers pass
            // fixed pairs that select one of the 36 entries.
            val slot = (indexBits xor seed xor 0x2049) and 0xffff
            // Each entry is unpacked at most once; later calls for the same slot return the cached
            // String.
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The low byte of the first stored character selects a base value from a fixed
                // 256-entry table; the default branch covers 255.
                val base = when (chars[0].code and 0xff) {
                    0 -> 216
                    1 -> 3
                    2 -> 235
                    3 -> 183
                    4 -> 254
                    5 -> 102
                    6 -> 236
                    7 -> 227
                    8 -> 99
                    9 -> 148
                    10 -> 57
                    11 -> 145
                    12 -> 219
                    13 -> 47
                    14 -> 144
                    15 -> 119
                    16 -> 255
                    17 -> 25
                    18 -> 42
                    19 -> 132
                    20 -> 70
                    21 -> 142
                    22 -> 58
                    23 -> 91
                    24 -> 11
                    25 -> 201
                    26 -> 250
                    27 -> 195
                    28 -> 186
                    29 -> 118
                    30 -> 188
                    31 -> 90
                    32 -> 215
                    33 -> 245
                    34 -> 128
                    35 -> 117
                    36 -> 100
                    37 -> 19
                    38 -> 141
                    39 -> 71
                    40 -> 89
                    41 -> 30
                    42 -> 155
                    43 -> 44
                    44 -> 194
                    45 -> 184
                    46 -> 13
                    47 -> 247
                    48 -> 177
                    49 -> 246
                    50 -> 79
                    51 -> 243
                    52 -> 12
                    53 -> 83
                    54 -> 180
                    55 -> 162
                    56 -> 14
                    57 -> 178
                    58 -> 97
                    59 -> 84
                    60 -> 39
                    61 -> 251
                    62 -> 69
                    63 -> 223
                    64 -> 158
                    65 -> 203
                    66 -> 229
                    67 -> 163
                    68 -> 213
                    69 -> 116
                    70 -> 87
                    71 -> 190
                    72 -> 82
                    73 -> 96
                    74 -> 15
                    75 -> 111
                    76 -> 164
                    77 -> 231
                    78 -> 54
                    79 -> 218
                    80 -> 170
                    81 -> 21
                    82 -> 51
                    83 -> 222
                    84 -> 156
                    85 -> 230
                    86 -> 202
                    87 -> 8
                    88 -> 197
                    89 -> 237
                    90 -> 134
                    91 -> 36
                    92 -> 121
                    93 -> 98
                    94 -> 152
                    95 -> 101
                    96 -> 115
                    97 -> 208
                    98 -> 165
                    99 -> 146
                    100 -> 78
                    101 -> 94
                    102 -> 53
                    103 -> 124
                    104 -> 248
                    105 -> 149
                    106 -> 252
                    107 -> 166
                    108 -> 136
                    109 -> 212
                    110 -> 171
                    111 -> 241
                    112 -> 173
                    113 -> 1
                    114 -> 23
                    115 -> 122
                    116 -> 46
                    117 -> 85
                    118 -> 29
                    119 -> 238
                    120 -> 160
                    121 -> 198
                    122 -> 50
                    123 -> 104
                    124 -> 159
                    125 -> 32
                    126 -> 43
                    127 -> 66
                    128 -> 81
                    129 -> 6
                    130 -> 27
                    131 -> 59
                    132 -> 220
                    133 -> 68
                    134 -> 7
                    135 -> 56
                    136 -> 37
                    137 -> 125
                    138 -> 95
                    139 -> 205
                    140 -> 179
                    141 -> 176
                    142 -> 28
                    143 -> 62
                    144 -> 185
                    145 -> 207
                    146 -> 55
                    147 -> 137
                    148 -> 2
                    149 -> 154
                    150 -> 169
                    151 -> 151
                    152 -> 64
                    153 -> 109
                    154 -> 130
                    155 -> 103
                    156 -> 112
                    157 -> 77
                    158 -> 244
                    159 -> 22
                    160 -> 120
                    161 -> 161
                    162 -> 167
                    163 -> 233
                    164 -> 253
                    165 -> 5
                    166 -> 74
                    167 -> 60
                    168 -> 4
                    169 -> 31
                    170 -> 107
                    171 -> 86
                    172 -> 26
                    173 -> 174
                    174 -> 45
                    175 -> 221
                    176 -> 0
                    177 -> 249
                    178 -> 33
                    179 -> 123
                    180 -> 108
                    181 -> 110
                    182 -> 138
                    183 -> 92
                    184 -> 172
                    185 -> 65
                    186 -> 114
                    187 -> 143
                    188 -> 20
                    189 -> 204
                    190 -> 34
                    191 -> 153
                    192 -> 228
                    193 -> 150
                    194 -> 41
                    195 -> 199
                    196 -> 129
                    197 -> 63
                    198 -> 16
                    199 -> 38
                    200 -> 140
                    201 -> 10
                    202 -> 9
                    203 -> 214
                    204 -> 131
                    205 -> 211
                    206 -> 225
                    207 -> 191
                    208 -> 234
                    209 -> 49
                    210 -> 206
                    211 -> 76
                    212 -> 24
                    213 -> 133
                    214 -> 80
                    215 -> 127
                    216 -> 61
                    217 -> 239
                    218 -> 106
                    219 -> 210
                    220 -> 242
                    221 -> 18
                    222 -> 175
                    223 -> 187
                    224 -> 147
                    225 -> 73
                    226 -> 135
                    227 -> 217
                    228 -> 52
                    229 -> 93
                    230 -> 72
                    231 -> 75
                    232 -> 139
                    233 -> 48
                    234 -> 35
                    235 -> 182
                    236 -> 157
                    237 -> 224
                    238 -> 17
                    239 -> 226
                    240 -> 67
                    241 -> 40
                    242 -> 200
                    243 -> 232
                    244 -> 113
                    245 -> 196
                    246 -> 168
                    247 -> 209
                    248 -> 193
                    249 -> 105
                    250 -> 88
                    251 -> 126
                    252 -> 240
                    253 -> 189
                    254 -> 192
                    else -> 181
                }
                // keyBits XOR seed yields two starting keys: the low byte minus base for even
                // positions, and the next byte minus base for odd positions.
                val mixed = keyBits xor seed
                var evenKey = (mixed and 0xff) - base
                // Wraps a negative difference back into 0..255; a low byte of 10 with a base of 20
                // gives -10, which becomes 246.
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - base
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate running keys; after each character is
                // unpacked, its key is rotated right by 3 within 8 bits and XORed with the new
                // character, so every output depends on all earlier characters of the same parity;
                // rotating 9 right by 3 gives 33.
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // Stores the unpacked text in the cache before returning it, so the work is done
                // once per slot.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }

    /**
     * Creates a direct port and returns it, throwing if the port can't be forwarded.
     */
    @Deprecated("Please use tryCreatePort() method instead.", level = DeprecationLevel.WARNING)
    protected fun createPort(
        portNumber: Int,
        labels: Set<String>,
        configuration: PortConfiguration,
        presentation: PortPresentation
    ): ForwardedPort {
        // Delegates to createDirectPort with labels moved last and turns a non-success result into
        // an exception; every non-Success result is cast to Error.
        return when (val result = createDirectPort(portNumber, configuration, presentation, labels)) {
            is PortForwardingResult.Success -> result.port
            else -> when (result as PortForwardingResult.Error) {
                is PortForwardingResult.PortAlreadyForwarded -> {
                    // The clashing port is searched for on the frontend side for per-client
                    // reversed configurations and on the backend side for all others, and that
                    // port is attached to the exception.
                    val exposedPort = if (configuration.isPerClientReversedForwardedPort()) {
                        with(ForwardedPortsFilter) { forwardedPorts.filterFrontendForwardedPorts(portNumber) }
                    } else {
                        with(ForwardedPortsFilter) { forwardedPorts.filterBackendForwardedPorts(portNumber) }
                    }.single()
                    throw PortAlreadyForwardedException(result.message, exposedPort)
                }

                else -> {
                    // Any other error result becomes an IllegalStateException that carries the
                    // result's message.
                    throw IllegalStateException(result.message)
                }
            }
        }
    }

    /**
     * The steps run in a fixed order: thread check, enabled check, build, validate, log, add, log.
     * A validation error is returned before anything is added to the list.
     */
    protected fun createDirectPort(
        portNumber: Int,
        configuration: PortConfiguration,
        presentation: PortPresentation,
        labels: Set<String> = emptySet()
    ): PortForwardingResult {
        // The Long literal is narrowed with toInt, which keeps its low 32 bits; the resulting seed
        // is passed to every decrypt call in this method.
        val seed = 28287024508577L.toInt()
        ThreadingAssertions.assertEventDispatchThread()
        assertPortForwardingEnabled()

        val port = ForwardedPortImpl.create(portNumber, labels, configuration, presentation)

        // The validator gets a copy of the list; a non-null result is an error and is returned as
        // is, while null lets creation continue.
        ForwardedPortValidator.validatePort(forwardedPorts.toList(), port)?.run {
            return this
        }

        // Runs before the port is added; getMoniker throws for configurations other than
        // UrlExposure or TcpForwarding, so such ports fail here after passing validation and never
        // reach the list.
        logger.info("${decrypt(369889007, -369908278, seed)}$portNumber${decrypt(369888992, -369909732, seed)}${port.configuration::class.java.simpleName}${decrypt(369888993, 369900340, seed)}${getMoniker(configuration)}${decrypt(369888994, -369889993, seed)}$labels")

        // Adding to the ViewableList notifies anything observing forwardedPorts.
        mutableForwardedPortsList.add(port)

        logger.info("${decrypt(369888995, 369897808, seed)}$portNumber")
        return PortForwardingResult.Success(port)
    }

    /**
     * Suspends while waiting for the confirmation answer; the port is added only after a positive
     * reply.
     */
    protected suspend fun createReversePort(
        portNumber: Int,
        configuration: PortConfiguration,
        presentation: PortPresentation,
        labels: Set<String> = emptySet()
    ): PortForwardingResult {
        val seed = 88161778114199L.toInt()
        ThreadingAssertions.assertEventDispatchThread()
        assertPortForwardingEnabled()

        val port = ForwardedPortImpl.create(portNumber, labels, configuration, presentation)

        // The snapshot is taken before the confirmation suspends, so the validation checks the
        // list as it was at that moment.
        ForwardedPortValidator.validatePort(forwardedPorts.toList(), port)?.run {
            return this
        }

        // A negative answer returns DeclinedByUsers for the same port number and leaves the list
        // unchanged.
        if (!isForwardingConfirmed(portNumber)) {
            return PortForwardingResult.DeclinedByUsers(portNumber)
        }

        mutableForwardedPortsList.add(port)

        // The success line is logged only after the add, so it appears only for ports that entered
        // the list.
        logger.info("${decrypt(-1015562541, 1015562372, seed)}$portNumber")
        return PortForwardingResult.Success(port)
    }

    /**
     * Reads the reactive flag's current value on every access rather than caching it.
     */
    override val isPortForwardingEnabled: Boolean
        get() = portForwardingEnabled.value

    /**
     * Logs every request, even one for a port that is not in the list; only a listed port is
     * marked invalid and then removed, so whatever observes the removal finds it already invalid.
     * The cast relies on the list holding only ForwardedPortImpl instances.
     */
    @RequiresEdt
    override fun removePort(port: ForwardedPort): Boolean {
        val seed = 123698526259982L.toInt()
        logger.info("${decrypt(-826823850, -826817633, seed)}${port.targetPortNumber}")

        return if (mutableForwardedPortsList.contains(port)) {
            (port as ForwardedPortImpl).setValid(false)

            mutableForwardedPortsList.remove(port)
        } else {
            // Ports that are not in the list produce a debug-only log line and a result of false.
            if (logger.isDebugEnabled) {
                logger.debug("${decrypt(-826823851, 826819446, seed)}${port.targetPortNumber}${decrypt(-826823852, 826804194, seed)}")
            }
            false
        }
    }

    /**
     * Returns a new list of ports whose label set contains the exact label, or an empty list when
     * none do.
     */
    @RequiresEdt
    override fun getPorts(label: String): List<ForwardedPort> {
        return mutableForwardedPortsList.filter { it.labels.contains(label) }
    }

    /**
     * Returns a copy, so callers can keep it while the live list changes.
     */
    @RequiresEdt
    override fun getPorts(): List<ForwardedPort> {
        return mutableForwardedPortsList.toList()
    }

    /**
     * Matches only DIRECT ports whose target port number equals hostPortNumber.
     */
    @Deprecated("Please use getPorts() method instead or consider using methods from one of the dedicated interfaces: [GlobalPortForwardingManager] or [PerClientPortForwardingManager].")
    @RequiresEdt
    fun getPorts(hostPortNumber: Int): List<ForwardedPort> {
        return with(ForwardedPortsFilter) { forwardedPorts.filterForwardedPortsByTargetPortNumber(
            PortDirectionType.DIRECT,
            hostPortNumber
        ) }
    }

    /**
     * require throws IllegalArgumentException with a fixed message when forwarding is disabled.
     */
    private fun assertPortForwardingEnabled() {
        require(this.isPortForwardingEnabled) { decrypt(1763069918, -1763052603, 31071556497282L.toInt()) }
    }

    /**
     * URL exposures are identified by their exposed URL and TCP forwards by their type; any other
     * configuration class throws IllegalStateException naming that class.
     */
    private fun getMoniker(configuration: PortConfiguration) = when (configuration) {
        is PortConfiguration.UrlExposure -> configuration.exposedUrl
        is PortConfiguration.TcpForwarding -> configuration.type.toString()
        else -> {
            error("${decrypt(992121662, -992140960, 106876958323553L.toInt())}${configuration::class.java}")
        }
    }

    /**
     * Checks the target port range first, then applies one rule per configuration kind; the first
     * matching branch wins, so a global configuration checked with isPerClient true skips the
     * first branch and continues to the later tests.
     */
    private fun checkPort(port: ForwardedPort, isPerClient: Boolean) {
        val seed = 93063137415503L.toInt()
        val rangePorts = PortForwardingConfiguration.validPortsRange

        check(port.targetPortNumber in rangePorts) { "${decrypt(-213946095, 213974892, seed)}${port.targetPortNumber}${decrypt(-213946082, 213974853, seed)}" }

        val config = port.configuration

        when {
            config.isGlobalForwardedPort() && !isPerClient -> {
                assertPortNotForwarded(portNumber = port.targetPortNumber)
            }

            // Per-client forwards must also have a preferred port number inside the valid range
            // before the target port is checked for clashes.
            config is PerClientTcpForwardingConfigurationImpl && isPerClient -> {
                assertPortNumber(portNumber = config.attributes.preferredPortNumber)
                assertPortNotForwarded(portNumber = port.targetPortNumber)
            }

            config is PerClientTcpReversedForwardingConfigurationImpl && isPerClient -> {
                assertPortNumber(portNumber = config.attributes.preferredPortNumber)
                assertPortNotForwarded(portNumber = port.targetPortNumber)
            }

            // Exposed ports need no checks beyond the range test above.
            config.isExposedPort() -> {}

            else -> {
                // Any other combination of configuration and isPerClient fails with an
                // IllegalStateException naming the configuration class.
                error("${decrypt(-213946081, -213952419, seed)}${config::class.java.name}")
            }
        }
    }

    /**
     * check throws IllegalStateException whose message includes the rejected number.
     */
    private fun assertPortNumber(portNumber: Int) {
        val rangePorts = PortForwardingConfiguration.validPortsRange

        check(portNumber in rangePorts) { "${decrypt(1250000419, 1249973175, 130886083370608L.toInt())}$portNumber" }
    }

    /**
     * Same range test, but the message also includes the valid range.
     */
    private fun assertPortNumberInRange(portNumber: Int) {
        val seed = 19702894728537L.toInt()
        val rangePorts = PortForwardingConfiguration.validPortsRange

        check(portNumber in rangePorts) { "${decrypt(1879749899, 1879765095, seed)}${PortForwardingConfiguration.validPortsRange}${decrypt(1879749900, -1879760989, seed)}$portNumber" }
    }

    /**
     * Only backend-side ports with this number count as clashes; the exception carries the first
     * one found.
     */
    private fun assertPortNotForwarded(portNumber: Int) {
        val seed = 59087840608778L.toInt()
        // The local val shadows the property, so the property is reached through
        // this@PortForwardingManagerImpl.
        val forwardedPorts = with(ForwardedPortsFilter) { this@PortForwardingManagerImpl.forwardedPorts.filterBackendForwardedPorts(portNumber) }

        if (forwardedPorts.isNotEmpty()) {
            throw PortAlreadyForwardedException(
                "${decrypt(1975525982, -1975544701, seed)}$portNumber${decrypt(1975525981, -1975546206, seed)}",
                forwardedPorts.first()
            )
        }
    }

    /**
     * Fails with an error that includes the port number when there is no controller session;
     * otherwise it sends the port number over the session protocol and suspends until the reply.
     */
    private suspend fun isForwardingConfirmed(portNumber: Int): Boolean {
        val seed = 127450095625894L.toInt()
        val host = application.getControllerSessionOrNull() ?: error("${decrypt(1236076272, 1236076211, seed)}$portNumber")
        val protocol = host.protocol

        val result = protocol.portForwardingModel.askReverseForwardingConfirmation.startSuspending(portNumber)
        // Logs the answer before returning it, so declined requests are logged as well.
        logger.info("${decrypt(1236076239, -1236087357, seed)}$portNumber${decrypt(1236076238, 1236090827, seed)}$result")
        return result
    }
}
