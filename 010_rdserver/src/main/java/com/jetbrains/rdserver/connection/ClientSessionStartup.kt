/*
 * Starts a remote client's session for a project in three ordered phases and records the whole
 * startup as one telemetry span. start opens a root span, runs a pre-session step, then begins
 * message delivery and runs a delivery step, then preloads services and runs an open step, adding
 * an event to the span between phases. Each step runs on the EDT with any modality, and the first
 * and third also carry the client id. A private nested object turns numeric ids into the span and
 * event names, caching each result.
 */
package com.jetbrains.rdserver.connection

import com.intellij.codeWithMe.asContextElement
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import io.opentelemetry.api.trace.StatusCode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the sessions, listener, solution and lifetime definition that start hands to the three
 * phases; none of them is reassigned here.
 */
internal class ClientSessionStartup(
    private val appSession2: RemoteAppSessionImpl,
    private val clientManager: PerClientProtocolExtListenerManager,
    private val projectSession2: RemoteProjectSessionImpl,
    private val solution: Solution,
    private val clientListener: RemoteClientSessionListener,
    private val definition: LifetimeDefinition
) {

    /**
     * Suspends until all three phases finish. Each withContext is awaited in turn, so a failure in
     * one phase stops the later ones. The scope is used only to preload project services.
     */
    suspend fun start(scope: CoroutineScope) {
        // toInt keeps only the low 32 bits of this long. Every decrypt call in start uses that
        // same narrowed value, so both the lookup slot and the decoding counters depend on it.
        val seed = 12967801048295L
        val spanBuilder = TelemetryManager.getTracer(RDCT)
            .spanBuilder(Encryption.decrypt(-1294762876, -1294783859, seed.toInt()))
        // The span is started before the try so that the finally block can always end it.
        val root = spanBuilder.startSpan()
        try {
            // makeCurrent makes the root span the parent of spans opened inside the block. use
            // closes that scope when the block exits, before the catch and finally blocks run.
            root.makeCurrent().use {
                // The first phase must finish before delivery starts; the object passed as the
                // block gets the listener, lifetime definition and project session.
                withContext(
                    Dispatchers.EDT + appSession2.clientId.asContextElement() + ModalityState.any().asContextElement(),
                    BeforeProjectSessionCoroutine(clientListener, definition, projectSession2)
                )

                // Events are added to the root span in order and mark the boundary between the
                // finished pre-session phase and delivery.
                root.addEvent(Encryption.decrypt(-1294762880, 1294774784, seed.toInt()))
                // Delivery for the project session and solution starts before the delivery phase
                // runs, and it runs on the calling dispatcher rather than the EDT.
                clientManager.startDeliveringMessages(projectSession2, solution)
                // Unlike the other two phases, this context adds no client id element.
                withContext(
                    Dispatchers.EDT + ModalityState.any().asContextElement(),
                    ClientSessionCompanionDeliver(solution)
                )

                root.addEvent(Encryption.decrypt(-1294762878, 1294765290, seed.toInt()))
                // Preloading is started with the caller's scope before the open phase; whether it
                // completes first depends on preloadServices.
                projectSession2.preloadServices(scope)
                // The open phase runs last and is the only one given the solution along with the
                // listener, definition and session.
                withContext(
                    Dispatchers.EDT + appSession2.clientId.asContextElement() + ModalityState.any().asContextElement(),
                    ClientSessionCompanionOpen(clientListener, definition, projectSession2, solution)
                )
            }
        }
        catch (e: CancellationException) {
            // Cancellation is rethrown before the general catch so that a cancelled startup does
            // not mark the span as an error. Without this clause the Throwable clause would also
            // catch it, since CancellationException is a Throwable.
            throw e
        }
        catch (e: Throwable) {
            // Any other failure marks the span as failed and is rethrown unchanged to the caller.
            root.setStatus(StatusCode.ERROR)
            throw e
        }
        finally {
            // Runs on success, cancellation and failure alike, so the span is ended exactly once.
            root.end()
        }
    }

    companion object {
        private object Encryption {
            /**
             * Raw entries are built once, when the object is first initialized.
             */
            private val encoded: Array<String?> = decodeStrings()
            /**
             * Caches each decrypted entry by slot after its first decrypt call.
             */
            private val decoded: Array<String?> = arrayOfNulls(8)

            /**
             * Per-position mask for decodeBlock that repeats every seven characters; for example
             * i=9 gives 9%7=2, so the key is 4.
             */
            private fun key(i: Int): Int = when (i % 7) {
                0 -> 23
                1 -> 32
                2 -> 4
                3 -> 28
                4 -> 102
                5 -> 56
                else -> 34
            }

            /**
             * Fills the slots of ss in order across all blocks through the shared counter ix. Each
             * block is split into segments, and each segment is XORed and interned.
             */
            private fun decodeStrings(): Array<String?> {
                val ss: Array<String?> = arrayOfNulls(8)
                var ix = 0

                // Each block holds length-prefixed segments; the first segment's length is given separately.
                fun decodeBlock(packed: String, firstLength: Char, mask: Int) {
                    // The first segment's length comes from the parameter; each later length is
                    // read from the character just after the previous segment.
                    var length = firstLength.code
                    // pos starts at -1 and is incremented at the top of the loop, so the first
                    // segment starts at 0 and each later one starts one past its length character.
                    var pos = -1
                    while (true) {
                        pos++
                        val cs = packed.substring(pos, pos + length).toCharArray()
                        var i = 0
                        do {
                            // Each char is XORed with the block mask combined with key(i), where i
                            // is its position within the segment and restarts at 0 for every
                            // segment.
                            cs[i] = (cs[i].code xor (mask xor key(i))).toChar()
                            i++
                        } while (i < cs.size)
                        ss[ix++] = String(cs).intern()
                        pos += length
                        // The loop ends once pos reaches the end of packed; otherwise packed[pos]
                        // gives the next segment's length.
                        if (pos >= packed.length) {
                            break
                        }
                        length = packed[pos].code
                    }
                }

                decodeBlock("", '\u001f', 13)
                decodeBlock("", '%', 15)

                return ss
            }

            // Maps the first character of an entry to the offset applied to both running keys.
            private fun substitution(i: Int): Int = when (i) {
                0 -> 57
                1 -> 41
                2 -> 135
                3 -> 203
                4 -> 124
                5 -> 34
                6 -> 95
                7 -> 81
                8 -> 183
                9 -> 14
                10 -> 132
                11 -> 76
                12 -> 90
                13 -> 236
                14 -> 190
                15 -> 246
                16 -> 240
                17 -> 71
                18 -> 87
                19 -> 24
                20 -> 169
                21 -> 12
                22 -> 213
                23 -> 226
                24 -> 199
                25 -> 161
                26 -> 18
                27 -> 174
                28 -> 38
                29 -> 165
                30 -> 64
                31 -> 19
                32 -> 153
                33 -> 220
                34 -> 15
                35 -> 129
                36 -> 43
                37 -> 243
                38 -> 170
                39 -> 235
                40 -> 228
                41 -> 164
                42 -> 68
                43 -> 100
                44 -> 56
                45 -> 119
                46 -> 253
                47 -> 80
                48 -> 110
                49 -> 167
                50 -> 53
                51 -> 227
                52 -> 145
                53 -> 62
                54 -> 206
                55 -> 182
                56 -> 134
                57 -> 88
                58 -> 142
                59 -> 33
                60 -> 96
                61 -> 192
                62 -> 55
                63 -> 104
                64 -> 120
                65 -> 94
                66 -> 185
                67 -> 148
                68 -> 79
                69 -> 224
                70 -> 194
                71 -> 234
                72 -> 13
                73 -> 188
                74 -> 155
                75 -> 147
                76 -> 244
                77 -> 28
                78 -> 255
                79 -> 237
                80 -> 66
                81 -> 157
                82 -> 109
                83 -> 137
                84 -> 231
                85 -> 215
                86 -> 121
                87 -> 93
                88 -> 205
                89 -> 242
                90 -> 143
                91 -> 27
                92 -> 136
                93 -> 105
                94 -> 10
                95 -> 85
                96 -> 74
                97 -> 223
                98 -> 52
                99 -> 117
                100 -> 6
                101 -> 59
                102 -> 23
                103 -> 189
                104 -> 92
                105 -> 127
                106 -> 97
                107 -> 151
                108 -> 159
                109 -> 72
                110 -> 180
                111 -> 114
                112 -> 250
                113 -> 47
                114 -> 221
                115 -> 63
                116 -> 113
                117 -> 29
                118 -> 207
                119 -> 51
                120 -> 26
                121 -> 60
                122 -> 249
                123 -> 65
                124 -> 162
                125 -> 241
                126 -> 11
                127 -> 8
                128 -> 5
                129 -> 219
                130 -> 42
                131 -> 40
                132 -> 36
                133 -> 139
                134 -> 39
                135 -> 82
                136 -> 116
                137 -> 21
                138 -> 168
                139 -> 218
                140 -> 230
                141 -> 61
                142 -> 126
                143 -> 2
                144 -> 195
                145 -> 156
                146 -> 50
                147 -> 30
                148 -> 22
                149 -> 138
                150 -> 35
                151 -> 17
                152 -> 77
                153 -> 70
                154 -> 115
                155 -> 225
                156 -> 201
                157 -> 89
                158 -> 196
                159 -> 186
                160 -> 177
                161 -> 106
                162 -> 149
                163 -> 214
                164 -> 99
                165 -> 160
                166 -> 91
                167 -> 239
                168 -> 32
                169 -> 69
                170 -> 233
                171 -> 48
                172 -> 222
                173 -> 247
                174 -> 108
                175 -> 75
                176 -> 166
                177 -> 84
                178 -> 209
                179 -> 98
                180 -> 1
                181 -> 20
                182 -> 198
                183 -> 133
                184 -> 178
                185 -> 152
                186 -> 208
                187 -> 45
                188 -> 107
                189 -> 125
                190 -> 46
                191 -> 187
                192 -> 150
                193 -> 102
                194 -> 111
                195 -> 254
                196 -> 122
                197 -> 248
                198 -> 204
                199 -> 141
                200 -> 31
                201 -> 154
                202 -> 7
                203 -> 173
                204 -> 179
                205 -> 0
                206 -> 86
                207 -> 4
                208 -> 3
                209 -> 16
                210 -> 181
                211 -> 103
                212 -> 144
                213 -> 118
                214 -> 229
                215 -> 217
                216 -> 202
                217 -> 123
                218 -> 37
                219 -> 140
                220 -> 197
                221 -> 44
                222 -> 73
                223 -> 216
                224 -> 54
                225 -> 232
                226 -> 252
                227 -> 128
                228 -> 146
                229 -> 78
                230 -> 101
                231 -> 193
                232 -> 175
                233 -> 211
                234 -> 9
                235 -> 245
                236 -> 210
                237 -> 163
                238 -> 212
                239 -> 25
                240 -> 58
                241 -> 112
                242 -> 172
                243 -> 251
                244 -> 67
                245 -> 184
                246 -> 200
                247 -> 49
                248 -> 171
                249 -> 238
                250 -> 83
                251 -> 158
                252 -> 130
                253 -> 191
                254 -> 131
                else -> 176
            }

            /**
             * Picks a slot from id and seed and returns the cached string if one is there.
             * Otherwise it XORs the entry's chars with two running counters seeded from mix, seed
             * and the entry's first char.
             */
            fun decrypt(id: Int, mix: Int, seed: Int): String {
                // The low 16 bits of this XOR select the slot. The arrays have eight slots, so
                // only combinations that give 0 to 7 work, and any other value throws.
                val j = (id xor seed xor 0xffffb063.toInt()) and 0xffff
                val cached = decoded[j]
                // A cached result is returned without recomputing, so later calls for the same
                // slot ignore mix.
                if (cached != null) return cached
                val cs = encoded[j]!!.toCharArray()
                // The first raw character, masked to 0..255, picks the offset that is subtracted
                // from both counters.
                val offset = substitution(cs[0].code and 0xff)
                val mixed = mix xor seed
                // counter1 starts from the low byte of mix xor seed and counter2 from the next
                // byte. Subtracting the offset can go negative, and adding 256 wraps it back into
                // 0..255: byte 10 with offset 57 gives -47, which becomes 209.
                var counter1 = (mixed and 0xff) - offset
                if (counter1 < 0) {
                    counter1 += 256
                }
                var counter2 = ((mixed and 0xffff) ushr 8) - offset
                if (counter2 < 0) {
                    counter2 += 256
                }
                // Even positions use counter1 and odd positions use counter2, so the two streams
                // evolve independently.
                for (k in cs.indices) {
                    if (k % 2 == 0) {
                        val char = cs[k]
                        cs[k] = (char.code xor counter1).toChar()
                        // Rotates the counter right by three within 8 bits and XORs in the char
                        // just decoded, so each output char feeds the next key. For example,
                        // counter 1 rotates to 32, and with decoded char 65 it becomes 97.
                        counter1 = (((counter1 ushr 3) or (counter1 shl 5)) xor cs[k].code) and 0xff
                    }
                    else {
                        val char = cs[k]
                        cs[k] = (char.code xor counter2).toChar()
                        counter2 = (((counter2 ushr 3) or (counter2 shl 5)) xor cs[k].code) and 0xff
                    }
                }
                // Interns the string and stores it in its slot before returning, so repeat calls
                // return the same instance.
                return String(cs).intern().also { s -> decoded[j] = s }
            }
        }
    }
}
