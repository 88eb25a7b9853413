/*
 * Coordinates one remote client's handshake across every wire the client offers, and settles on a
 * single wire and a single state. Each call to handshake records the wire, asks the host for
 * confirmation once, and returns a future that decide derives from wireFuture. The host's answer
 * arrives on stateFuture, and onResult and handleState turn it into the one (wire, state) pair
 * held in wireFuture, preferring a wire for which isAccepted is true. Once that pair is set,
 * bindFlow watches the chosen wire's flow and terminates the lifetime when the flow leaves the
 * connecting or connected states. Terminating the lifetime makes onClosed notify the host.
 */
package com.jetbrains.rdserver.handshake

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.split.connection.frames.ConnectedState
import com.intellij.platform.split.connection.frames.ConnectingState
import com.intellij.platform.split.connection.frames.ConnectionState
import com.intellij.platform.split.connection.m.g
import com.intellij.platform.split.connection.m.p
import com.jetbrains.rd.platform.util.delayFuture
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.connection.ClientConnectionManager
import com.jetbrains.rdserver.connection.Descriptor
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.BiFunction
import java.util.function.Consumer

class Handshake(
    val host: ClientConnectionManager,
    val descriptor: Descriptor,
    private val trusted: Boolean
) {

    companion object {

        // Encoded string table, unpacked once and decoded on first use
        private val encodedStrings = arrayOfNulls<String>(22)
        private val decodedStrings = arrayOfNulls<String>(22)

        init {
            // Two passes fill one table: the second starts at the count the first returned, so its
            // entries follow those of the first pass.
            val count = unpackStrings("", 17, 98, 0)
            unpackStrings("", 36, 3, count)
        }

        private val log = logger<Handshake>()

        /**
         * Reads consecutive chunks. The first chunk is firstLength chars long, and each later one
         * has the length given by the char right after the previous chunk. Returns the next free
         * slot in encodedStrings.
         */
        private fun unpackStrings(data: String, firstLength: Int, seed: Int, start: Int): Int {
            var count = start
            var length = firstLength
            // Starting at -1 lets the increment at the top of the loop land on 0 in the first
            // round. In later rounds the same increment steps past the length char read at the end
            // of the loop.
            var index = -1
            while (true) {
                index++
                val chars = data.substring(index, index + length).toCharArray()
                for (j in chars.indices) {
                    // The mask cycles every seven chars, so char 8 (8 % 7 == 1) is xored with seed
                    // xor 79, the same as char 1.
                    val mask = when (j % 7) {
                        0 -> 43; 1 -> 79; 2 -> 48; 3 -> 35; 4 -> 47; 5 -> 50; else -> 33
                    }
                    chars[j] = (chars[j].code xor (seed xor mask)).toChar()
                }
                encodedStrings[count++] = String(chars).intern()
                index += length
                if (index >= data.length) {
                    return count
                }
                length = data[index].code
            }
        }

        /**
         * Maps id and key to a slot, decodes that slot's text once and caches it in
         * decodedStrings, so repeated calls return the same interned string.
         */
        private fun decode(id: Int, seed: Int, key: Int): String {
            // Only the low 16 bits of the combined value select the slot.
            val index = (id xor key xor 0xffff91ab.toInt()) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                // The starting shift comes from a fixed 256-entry lookup on the low byte of the
                // first stored char. A value not listed falls to else.
                val shift = when (chars[0].code and 0xff) {
                    0 -> 109; 1 -> 187; 2 -> 46; 3 -> 31; 4 -> 67; 5 -> 92; 6 -> 158; 7 -> 64
                    8 -> 50; 9 -> 242; 10 -> 15; 11 -> 198; 12 -> 120; 13 -> 195; 14 -> 248; 15 -> 244
                    16 -> 245; 17 -> 74; 18 -> 155; 19 -> 196; 20 -> 255; 21 -> 202; 22 -> 171; 23 -> 11
                    24 -> 241; 25 -> 237; 26 -> 53; 27 -> 41; 28 -> 190; 29 -> 107; 30 -> 199; 31 -> 246
                    32 -> 163; 33 -> 19; 34 -> 71; 35 -> 247; 36 -> 69; 37 -> 168; 38 -> 162; 39 -> 211
                    40 -> 225; 41 -> 238; 42 -> 254; 43 -> 100; 44 -> 58; 45 -> 252; 46 -> 142; 47 -> 73
                    48 -> 165; 49 -> 222; 50 -> 129; 51 -> 219; 52 -> 243; 53 -> 22; 54 -> 192; 55 -> 122
                    56 -> 70; 57 -> 103; 58 -> 66; 59 -> 170; 60 -> 38; 61 -> 236; 62 -> 2; 63 -> 56
                    64 -> 47; 65 -> 230; 66 -> 126; 67 -> 7; 68 -> 135; 69 -> 113; 70 -> 55; 71 -> 224
                    72 -> 9; 73 -> 172; 74 -> 191; 75 -> 25; 76 -> 182; 77 -> 118; 78 -> 61; 79 -> 185
                    80 -> 96; 81 -> 37; 82 -> 208; 83 -> 152; 84 -> 91; 85 -> 160; 86 -> 175; 87 -> 76
                    88 -> 116; 89 -> 28; 90 -> 1; 91 -> 104; 92 -> 34; 93 -> 23; 94 -> 181; 95 -> 94
                    96 -> 201; 97 -> 98; 98 -> 48; 99 -> 14; 100 -> 200; 101 -> 77; 102 -> 63; 103 -> 144
                    104 -> 156; 105 -> 173; 106 -> 132; 107 -> 39; 108 -> 128; 109 -> 80; 110 -> 75; 111 -> 206
                    112 -> 223; 113 -> 203; 114 -> 21; 115 -> 27; 116 -> 186; 117 -> 79; 118 -> 106; 119 -> 36
                    120 -> 93; 121 -> 87; 122 -> 13; 123 -> 157; 124 -> 249; 125 -> 133; 126 -> 164; 127 -> 207
                    128 -> 127; 129 -> 121; 130 -> 35; 131 -> 232; 132 -> 62; 133 -> 82; 134 -> 227; 135 -> 176
                    136 -> 5; 137 -> 147; 138 -> 111; 139 -> 6; 140 -> 180; 141 -> 231; 142 -> 228; 143 -> 16
                    144 -> 130; 145 -> 183; 146 -> 89; 147 -> 184; 148 -> 233; 149 -> 136; 150 -> 189; 151 -> 24
                    152 -> 0; 153 -> 18; 154 -> 212; 155 -> 110; 156 -> 81; 157 -> 84; 158 -> 139; 159 -> 114
                    160 -> 54; 161 -> 216; 162 -> 234; 163 -> 49; 164 -> 85; 165 -> 137; 166 -> 88; 167 -> 159
                    168 -> 4; 169 -> 150; 170 -> 229; 171 -> 45; 172 -> 72; 173 -> 8; 174 -> 240; 175 -> 30
                    176 -> 235; 177 -> 57; 178 -> 52; 179 -> 105; 180 -> 138; 181 -> 145; 182 -> 3; 183 -> 141
                    184 -> 221; 185 -> 42; 186 -> 10; 187 -> 188; 188 -> 65; 189 -> 29; 190 -> 97; 191 -> 119
                    192 -> 194; 193 -> 174; 194 -> 131; 195 -> 99; 196 -> 178; 197 -> 117; 198 -> 179; 199 -> 197
                    200 -> 218; 201 -> 125; 202 -> 124; 203 -> 44; 204 -> 60; 205 -> 17; 206 -> 166; 207 -> 205
                    208 -> 143; 209 -> 161; 210 -> 86; 211 -> 101; 212 -> 123; 213 -> 169; 214 -> 253; 215 -> 95
                    216 -> 78; 217 -> 40; 218 -> 153; 219 -> 167; 220 -> 33; 221 -> 148; 222 -> 220; 223 -> 20
                    224 -> 226; 225 -> 134; 226 -> 214; 227 -> 51; 228 -> 209; 229 -> 250; 230 -> 12; 231 -> 102
                    232 -> 239; 233 -> 193; 234 -> 251; 235 -> 151; 236 -> 204; 237 -> 215; 238 -> 217; 239 -> 43
                    240 -> 140; 241 -> 90; 242 -> 112; 243 -> 108; 244 -> 149; 245 -> 32; 246 -> 210; 247 -> 154
                    248 -> 59; 249 -> 177; 250 -> 146; 251 -> 115; 252 -> 83; 253 -> 213; 254 -> 68
                    else -> 26
                }
                // seed xor key supplies two starting bytes: the low byte for even positions and
                // the next byte for odd ones. Each is reduced by shift modulo 256, so a low byte
                // of 10 with a shift of 20 gives -10, which is corrected to 246.
                val mixed = seed xor key
                var even = (mixed and 0xff) - shift
                if (even < 0) {
                    even += 256
                }
                var odd = ((mixed and 0xffff) ushr 8) - shift
                if (odd < 0) {
                    odd += 256
                }
                // Even and odd positions keep separate running keys. After each char, its key is
                // rotated right by three bits within a byte and mixed with the char just produced,
                // so a key of 1 becomes 32 before the xor.
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor even).toChar()
                        even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor odd).toChar()
                        odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
                    }
                }
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }

    /**
     * Both values come from the descriptor given at construction; descriptors later passed to
     * handshake do not change them.
     */
    val remoteId: String
    val remoteAddress: String
    
    /**
     * Terminating this lifetime ends the flow subscription made in bindFlow and runs onClosed.
     */
    private val lifetime = LifetimeDefinition()
    
    /**
     * Handed to the host in confirm; its completion runs onResult.
     */
    private val stateFuture = CompletableFuture<HandshakeState>()
    /**
     * Holds the chosen wire (null when the client is turned away) and the state. Only the first
     * completion counts, because complete on a CompletableFuture that is already done has no
     * effect.
     */
    private val wireFuture = CompletableFuture<Pair<p?, HandshakeState>>()
    /**
     * Every wire offered to handshake, in arrival order. handleState falls back to the first of
     * them when no wire was accepted.
     */
    private val wires = arrayListOf<p>()
    /**
     * Makes sure the host is asked for confirmation at most once per handshake, however many wires
     * arrive.
     */
    private val claimed = AtomicBoolean()
    /**
     * The first wire for which isAccepted returned true; later accepted wires do not replace it.
     */
    private var acceptedWire: p? = null
    
    init {
        remoteId = descriptor.remoteId
        remoteAddress = descriptor.remoteAddress
        
        // A CompletableFuture also runs a callback added after it completes, so these handlers see
        // the outcome whenever it arrives.
        stateFuture.thenAccept(Consumer(::onResult))
        lifetime.onTermination { onClosed() }
        wireFuture.handle(::bindFlow)
    }
    
    /**
     * Terminating the lifetime runs onClosed through the handler registered in init, and also ends
     * any flow subscription.
     */
    fun close() {
        lifetime.let {
            it.terminate()
        }
    }
    
    /**
     * Completes wireFuture at most once, preferring the accepted wire over the first offered wire.
     */
    private fun handleState(state: HandshakeState) {
        if (wireFuture.isDone) {
            // Forward handshake only once
            return
        }
        
        val wire = acceptedWire ?: wires.first()
        
        if (log.isDebugEnabled) {
            log.debug(
                decode(1348504014, -1348502033, -1348528025) + wire.m() + decode(1348504015, -1348506565, -1348528025) + remoteId,
                null
            )
        }
        wireFuture.complete(wire to state)
    }
    
    fun handshake(wire: p, descriptor: Descriptor): CompletableFuture<g> {
        // Only the first accepted wire is recorded. If the host has already answered, onResult may
        // still be waiting out its two-second delay, so the state is forwarded now with this wire.
        // The isDone guard in handleState then turns the delayed call into a no-op.
        if (isAccepted(wire) && acceptedWire == null) {
            if (log.isDebugEnabled) {
                log.debug(
                    decode(-1507788856, -1507790992, 1507812965) + wire.m() + decode(-1507788855, 1507797756, 1507812965),
                    null
                )
            }
            acceptedWire = wire
            if (stateFuture.isDone) {
                if (log.isDebugEnabled) {
                    log.debug(
                        decode(-1507788858, 1507788173, 1507812965) + stateFuture.get(),
                        null
                    )
                }
                handleState(stateFuture.get())
            }
        }
        synchronized(wires) { wires.add(wire) }
        if (log.isDebugEnabled) {
            log.debug(
                decode(-1507788860, 1507816941, 1507812965) + wire.m() + decode(-1507788859, 1507813664, 1507812965) + remoteId,
                null
            )
        }
        // Only the first wire triggers the host's confirmation; later wires just wait on
        // wireFuture.
        confirm(descriptor, wire)
        // Every caller shares one outcome, but each gets its own decision, computed for its
        // particular wire.
        return wireFuture.handle(BiFunction { state: Pair<p?, HandshakeState>, e -> decide(wire, state, e) })
    }
    
    private fun confirm(descriptor: Descriptor, wire: p) {
        if (claimed.compareAndSet(false, true)) {
            host.askForConfirmationIfNeeded(remoteId, descriptor, wire, stateFuture)
        }
    }
    
    private fun isAccepted(wire: p): Boolean {
        // Returns false when either nested lookup yields null.
        return (wire.m()?.m()?.E()) ?: false
    }
    
    /**
     * A declined or limit-reached state completes wireFuture with no wire. decide treats that as
     * matching every wire, and bindFlow answers it by terminating the lifetime.
     */
    private fun onResult(state: HandshakeState?) {
        when (state) {
            
            HandshakeState.UserDeclined,
            HandshakeState.GuestLimitReached -> {
                wireFuture.complete(null to state)
                return
            }
            else -> {}
        }

        if (acceptedWire == null) {
            // No wire has been accepted yet: apply the state after a short delay
            Duration.ofSeconds(2).delayFuture().thenAccept { _ ->
                handleState(state!!)
            }
            return
        }
        
        // With an accepted wire already known, the state is applied to that wire at once.
        handleState(state!!)
    }
    
    private fun onClosed() {
        if (log.isDebugEnabled) {
            log.debug(
                decode(656820673, 656822142, -656811932) + remoteId + decode(656820672, 656833627, -656811932),
                null
            )
        }
        // Reports the end of this handshake to the host, whichever path terminated the lifetime.
        host.onHandshakeTerminated(this)
    }
    
    /**
     * Runs when wireFuture completes. With no chosen wire, or no flow on the chosen wire, the
     * handshake ends at once.
     */
    private fun bindFlow(pair: Pair<p?, HandshakeState>, e: Throwable?): Unit {
        val wire = pair.component1()
        
        if (wire == null) {
            lifetime.terminate()
            return
        }
        
        val flow = wire.m()
        if (flow == null) {
            lifetime.terminate()
            return
        }

        // Any flow state other than connecting or connected terminates the handshake lifetime
        flow.advise(lifetime.lifetime) { onFlowEvent(it) }
    }
    
    private fun onFlowEvent(event: ConnectionState) {
        when (event) {
            ConnectingState -> {
                return
            }
            ConnectedState -> {
                return
            }
            else -> {}
        }
        
        lifetime.terminate()
    }
    
    /**
     * Returns the decision for the given wire
     *
     * @param wire The wire to get the decision about
     */
    private fun decide(wire: p, pair: Pair<p?, HandshakeState>, e: Throwable?): g {
        val chosenWire = pair.component1()
        val state = pair.component2()
        if (log.isDebugEnabled) {
            val wireId = wire.m()
            val chosenWireId = chosenWire?.m()
            log.debug(
                decode(842416366, -842424100, -842411692) + wireId + decode(842416365, -842430069, -842411692) + chosenWireId + decode(842416364, 842410051, -842411692) + state,
                null
            )
        }

        // With wires A and B and A chosen, A's caller gets the result for the state while B's
        // caller gets DECLINED. With no chosen wire, both get the result for the state.
        val same = chosenWire == wire || chosenWire == null
        if (log.isDebugEnabled) {
            log.debug(
                decode(842416363, -842425975, -842411692) + same,
                null
            )
        }

        if (!same) {
            return g.DECLINED
        }

        // The when covers all four HandshakeState values, so adding a state requires a new branch
        // here.
        return when (state) {
            HandshakeState.UserDeclined -> g.USER_DECLINED
            HandshakeState.GuestLimitReached -> g.GUEST_LIMIT_REACHED
            HandshakeState.Accepted -> g.ACCEPTED
            HandshakeState.PasswordRequired -> g.PASSWORD_REQUIRED
        }
    }
}
