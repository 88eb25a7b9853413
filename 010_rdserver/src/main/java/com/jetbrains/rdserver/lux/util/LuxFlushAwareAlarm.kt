/*
 * Watches a bound LuxComponentAdapter for stretches where draw operations have been collected but
 * no flush has been reported for longer than a configured interval. notifyFlush stamps the latest
 * flush time, and each inspect run compares that stamp with the current time. When the gap is too
 * long, inspect gathers the window's RepaintManager delegate class, buffer strategy, vsync request
 * and a root pane Boolean. It may log them, repair them through reflection and force a flush, then
 * reschedules itself until the alarm is disposed. A companion object reads six settings once and
 * resolves every string through a cached lookup.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.rdserver.lux.util

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.Alarm
import com.jetbrains.codeWithMe.model.ReflectionBridge
import com.jetbrains.rd.platform.codeWithMe.lux.util.setField
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.sun.java.swing.SwingUtilities3
import java.lang.reflect.InvocationTargetException
import java.time.Instant
import javax.swing.RepaintManager
import javax.swing.RootPaneContainer
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * Subclasses Alarm with the adapter's disposable as parent, so queued inspections belong to the
 * adapter's lifetime.
 */
internal class LuxFlushAwareAlarm(
    private val adapter: LuxComponentAdapter
) : Alarm(adapter.disposable) {
    /**
     * Starts at construction time, so the first inspection measures from creation. With no flush
     * before the 2000 ms default first delay, the first gap is about 2000 ms, which is above the
     * 100 ms default interval.
     */
    private var lastFlushTime: Instant = Instant.now()

    init {
        // inspect is the only place that reschedules, so when this setting is false no request is
        // ever queued and inspect never runs.
        if (flushAwareEnabled) {
            schedule(flushAwareFirstFlushDelayMs)
        }
    }

    /**
     * Only writes the timestamp; the next inspect run reads it to compute the gap.
     */
    fun notifyFlush() {
        lastFlushTime = Instant.now()
    }

    @Suppress("UNCHECKED_CAST")
    private fun inspect() {
        // Passed whole to ReflectionBridge, while its low 32 bits become the seed for every
        // decryptString call in this method.
        val lookupSeed = 133374252426406L
        val stringSeed = lookupSeed.toInt()
        val now = Instant.now()
        // Example: a last flush at epoch 1000 ms and now at 1250 ms give 250, which exceeds the
        // 100 ms default interval.
        val timeWithoutFlush = now.toEpochMilli() - lastFlushTime.toEpochMilli()
        val drawCalls = adapter.drawOperationsCollected()
        // All three conditions must hold; otherwise the run goes straight to rescheduling.
        if (adapter.isBound() && drawCalls > 0 && timeWithoutFlush > flushAwareIntervalMs) {
            val window = adapter.window
            // The cast throws ClassCastException if the window is not a RootPaneContainer.
            // rootPane is treated as nullable below.
            val rootPane = (window as RootPaneContainer).rootPane
            // The !! turns a null manager into a NullPointerException that leaves inspect.
            val repaintManager = RepaintManager.currentManager(window)!!

            // Read a private member of the current RepaintManager and keep the short name of its class
            val managerDelegatePropertyName = decryptString(-1661967600 - 3972, -1661967600 - 21540, stringSeed)
            // Matches the property by exact name through Kotlin reflection. If nothing matches,
            // managerDelegate ends up null and the !! below throws.
            val managerDelegateProperty = repaintManager::class.memberProperties
                .firstOrNull { it.name == managerDelegatePropertyName } as? KProperty1<Any, *>
            managerDelegateProperty?.isAccessible = true
            val managerDelegate = managerDelegateProperty?.get(repaintManager)
            // Keeps the text after the last dot, so "a.b.Foo" gives "Foo" and a nested "a.B$C"
            // gives "B$C".
            val managerDelegateClassName = managerDelegate!!.javaClass.name.split(".").last()

            val bufferStrategy = window.bufferStrategy
            val vsyncRequested = SwingUtilities3.isVsyncRequested(window)
            // Stays null when rootPane is null, the property is absent, or its value is not a
            // Boolean. Recovery below acts only on an explicit false.
            val rootPaneFlag = rootPane?.let { pane ->
                val rootPanePropertyName = decryptString(-1661967600 - 3974, 1661967600 - 6107, stringSeed)
                val rootPaneProperty = pane::class.memberProperties
                    .firstOrNull { it.name == rootPanePropertyName } as? KProperty1<Any, *>
                rootPaneProperty?.isAccessible = true
                rootPaneProperty?.get(pane) as? Boolean
            }

            // Concatenates decrypted fragments with the gathered values and applies trimIndent to
            // the whole text. The force-flush fragment is empty when forcing is off.
            if (flushAwareInformEnabled) {
                val forceFlushMsg = if (flushAwareForceFlush) decryptString(-1661967600 - 3973, -1661967600 - 3977, stringSeed) else ""
                logger.warn(
                    (decryptString(-1661967600 - 3976, 1661967600 + 20343, stringSeed) + timeWithoutFlush +
                        decryptString(-1661967600 - 3975, 1661967600 - 2081, stringSeed) + drawCalls +
                        decryptString(-1661967600 - 3978, -1661967600 - -6501, stringSeed) + forceFlushMsg +
                        decryptString(-1661967600 - 3977, 1661967600 + 13364, stringSeed) + managerDelegateClassName +
                        decryptString(-1661967600 - 3980, -1661967600 - -1927, stringSeed) + bufferStrategy +
                        decryptString(-1661967600 - 3979, 1661967600 + 8428, stringSeed) + vsyncRequested +
                        decryptString(-1661967600 - 3982, -1661967600 - 12474, stringSeed) + rootPaneFlag +
                        decryptString(-1661967600 - 3981, -1661967600 - 20699, stringSeed)).trimIndent()
                )
            }

            // Each of the four checks logs first and then changes state only when the observed
            // value differs from the wanted one.
            if (flushAwareAutoRecovery) {
                logger.info(decryptString(-1661967600 - 3984, -1661967600 - -3192, stringSeed))
                logger.info(decryptString(-1661967600 - 3983, -1661967600 - 3217, stringSeed))
                // Replaces the delegate only when its short class name differs from the expected
                // name. The replacement's class is loaded by a decrypted name through its
                // no-argument constructor.
                if (managerDelegateClassName != decryptString(-1661967600 - 3954, -1661967600 - 3598, stringSeed)) {
                    logger.info(decryptString(-1661967600 - 3953, -1661967600 - 13090, stringSeed))
                    val constructor = Class.forName(decryptString(-1661967600 - 3956, -1661967600 - -3514, stringSeed))
                        .getDeclaredConstructor()
                    // The first bridge call receives the constructor and the argument true; its
                    // result is discarded.
                    try {
                        ReflectionBridge.method(2756946401827879270L, lookupSeed)
                            .invoke(constructor, *ReflectionBridge.args(true))
                    } catch (e: InvocationTargetException) {
                        // Unwraps reflection so the underlying exception propagates from inspect
                        // instead of the wrapper.
                        throw e.targetException
                    }
                    // The second bridge call receives the constructor with no arguments, and its
                    // return value becomes the new delegate.
                    val replacement = try {
                        ReflectionBridge.method(2785560444660793636L, lookupSeed)
                            .invoke(constructor, *ReflectionBridge.args(*emptyArray<Any?>()))
                    } catch (e: InvocationTargetException) {
                        throw e.targetException
                    }
                    // Writes the new delegate into a field of the current RepaintManager whose
                    // name is decrypted here.
                    setField(repaintManager, decryptString(-1661967600 - 3955, 1661967600 + 1025, stringSeed), replacement)
                }
                logger.info(decryptString(-1661967600 - 3958, -1661967600 - 296, stringSeed))
                if (bufferStrategy == null) {
                    logger.info(decryptString(-1661967600 - 3957, -1661967600 - -1889, stringSeed))
                    // The AWT call with 2 requests two buffers for the window, and it runs only
                    // when no strategy exists yet.
                    window.createBufferStrategy(2)
                }
                logger.info(decryptString(-1661967600 - 3960, -1661967600 - 24200, stringSeed))
                if (!vsyncRequested) {
                    logger.info(decryptString(-1661967600 - 3959, -1661967600 - 18278, stringSeed))
                    // Only ever turns the request on; it never turns it off.
                    SwingUtilities3.setVsyncRequested(window, true)
                }
                logger.info(decryptString(-1661967600 - 3962, 1661967600 + 4382, stringSeed))
                // Comparing with false excludes null, so this branch implies rootPane is non-null
                // for the setField below.
                if (rootPaneFlag == false) {
                    logger.info(decryptString(-1661967600 - 3961, -1661967600 - -3784, stringSeed))
                    setField(rootPane, decryptString(-1661967600 - 3964, -1661967600 - 19426, stringSeed), true)
                }
            }

            // Independent of auto-recovery: with recovery off the adapter can still be flushed.
            if (flushAwareForceFlush) {
                adapter.flush()
            }
        }
        // Rescheduling happens whether or not the checks fired. With the defaults, a live alarm
        // inspects every 100 ms.
        if (!isDisposed) {
            schedule(flushAwareIntervalMs)
        }
    }

    private fun schedule(ms: Int) {
        // ModalityState.any() lets the queued inspection run even while a modal dialog is showing.
        addRequest({ inspect() }, ms, ModalityState.any())
    }

    companion object {
        // Per-position masks applied to every packed string segment
        private val SEGMENT_MASKS = intArrayOf(42, 94, 82, 32, 12, 94, 38)

        // Key shift chosen by the first character of an encrypted string
        private val CHAR_SHIFTS = intArrayOf(
            231, 79, 98, 196, 10, 96, 133, 144, 1, 254,
            39, 53, 11, 28, 83, 153, 162, 75, 78, 5,
            17, 19, 9, 151, 57, 129, 194, 184, 149, 150,
            50, 217, 46, 183, 166, 201, 62, 12, 240, 171,
            67, 167, 221, 237, 108, 199, 188, 90, 24, 23,
            212, 185, 127, 218, 35, 119, 173, 130, 155, 157,
            175, 219, 204, 44, 210, 29, 64, 170, 82, 34,
            21, 202, 0, 233, 135, 3, 2, 209, 102, 117,
            101, 176, 97, 36, 70, 203, 178, 208, 33, 147,
            81, 207, 84, 216, 138, 220, 141, 148, 143, 51,
            16, 182, 192, 121, 115, 94, 13, 124, 31, 38,
            195, 197, 193, 156, 139, 76, 112, 191, 213, 37,
            22, 30, 77, 253, 142, 15, 215, 92, 159, 105,
            242, 60, 26, 200, 228, 165, 247, 190, 4, 106,
            89, 68, 181, 54, 160, 128, 234, 225, 123, 179,
            87, 110, 73, 66, 245, 122, 223, 236, 252, 71,
            88, 136, 72, 255, 95, 161, 244, 55, 6, 113,
            74, 118, 226, 109, 239, 229, 211, 65, 8, 131,
            42, 224, 27, 104, 154, 235, 214, 63, 126, 20,
            91, 140, 137, 250, 249, 47, 41, 180, 146, 103,
            99, 230, 14, 172, 186, 25, 205, 80, 134, 189,
            69, 7, 238, 164, 125, 86, 52, 145, 116, 40,
            241, 243, 43, 61, 227, 93, 169, 174, 206, 100,
            158, 163, 107, 246, 132, 111, 232, 251, 120, 85,
            168, 48, 58, 56, 18, 32, 248, 45, 222, 114,
            177, 198, 187, 49, 59, 152
        )

        /**
         * Companion initializers run in declaration order. These two arrays and SEGMENT_MASKS must
         * come before the keys and settings below that call decryptString, or it would meet
         * uninitialized arrays.
         */
        private val encryptedStrings: Array<String?> = unpackStrings()
        /**
         * A null slot means that entry has not been decrypted yet.
         */
        private val decryptedStrings = arrayOfNulls<String>(40)

        /**
         * These keys use the low 32 bits of 102870940345462L as seed, which differs from inspect's
         * seed, so equal indexKey values would land on different slots.
         */
        private val FLUSH_AWARE_ENABLED_KEY: String = decryptString(-2116349060, 2116330034, 102870940345462L.toInt())
        private val FLUSH_AWARE_INFORM_KEY: String = decryptString(-2116349059, -2116349119, 102870940345462L.toInt())
        private val FLUSH_AWARE_INTERVAL_KEY: String = decryptString(-2116349062, 2116333998, 102870940345462L.toInt())
        private val FLUSH_AWARE_FIRST_FLUSH_DELAY_KEY: String = decryptString(-2116349061, 2116334807, 102870940345462L.toInt())
        private val FLUSH_AWARE_FORCE_FLUSH_KEY: String = decryptString(-2116349064, 2116341361, 102870940345462L.toInt())
        private val FLUSH_AWARE_AUTO_RECOVERY: String = decryptString(-2116349063, 2116337703, 102870940345462L.toInt())

        /**
         * Each setting passes one decrypted string to a ReflectionBridge method with a null
         * receiver and reads the result as String?. For this Boolean, null yields true, toBoolean
         * gives true only for "true" in any letter case, and any other text such as "yes" gives
         * false.
         */
        private val flushAwareEnabled: Boolean = run {
            val value = try {
                ReflectionBridge.method(7331670458035336553L, 102870940345462L)
                    .invoke(null, *ReflectionBridge.args(decryptString(-2116349115, 2116340009, 102870940345462L.toInt()))) as String?
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
            value?.toBoolean() ?: true
        }
        private val flushAwareInformEnabled: Boolean = run {
            val value = try {
                ReflectionBridge.method(7331670458035336553L, 102870940345462L)
                    .invoke(null, *ReflectionBridge.args(decryptString(-2116349118, -2116327326, 102870940345462L.toInt()))) as String?
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
            value?.toBoolean() ?: true
        }
        /**
         * toIntOrNull maps "250" to 250 and "abc" or null to the 100 default. Negative numbers
         * pass through unchanged.
         */
        private val flushAwareIntervalMs: Int = run {
            val value = try {
                ReflectionBridge.method(7331670458035336553L, 102870940345462L)
                    .invoke(null, *ReflectionBridge.args(decryptString(-2116349117, 2116337080, 102870940345462L.toInt()))) as String?
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
            value?.toIntOrNull() ?: 100
        }
        /**
         * Parsed like the interval, with a 2000 ms default for the first inspection.
         */
        private val flushAwareFirstFlushDelayMs: Int = run {
            val value = try {
                ReflectionBridge.method(7331670458035336553L, 102870940345462L)
                    .invoke(null, *ReflectionBridge.args(decryptString(-2116349120, -2116346307, 102870940345462L.toInt()))) as String?
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
            value?.toIntOrNull() ?: 2000
        }
        private val flushAwareForceFlush: Boolean = run {
            val value = try {
                ReflectionBridge.method(7331670458035336553L, 102870940345462L)
                    .invoke(null, *ReflectionBridge.args(decryptString(-2116349119, -2116331863, 102870940345462L.toInt()))) as String?
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
            value?.toBoolean() ?: true
        }
        private val flushAwareAutoRecovery: Boolean = run {
            val value = try {
                ReflectionBridge.method(7331670458035336553L, 102870940345462L)
                    .invoke(null, *ReflectionBridge.args(decryptString(-2116349058, 2116330066, 102870940345462L.toInt()))) as String?
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
            value?.toBoolean() ?: true
        }

        /**
         * Shared by all instances.
         */
        private val logger: Logger = Logger.getInstance(LuxFlushAwareAlarm::class.java)

        // Splits the packed blobs into length-prefixed segments and unmasks each of them
        private fun unpackStrings(): Array<String?> {
            // Decoded segments go into slots in order, and count carries on from one blob to the
            // next.
            val strings = arrayOfNulls<String>(40)
            var count = 0
            val blobs = arrayOf("", "")
            val firstSegmentLengths = intArrayOf(7, 25)
            val blobMasks = intArrayOf(56, 3)
            for (blobIndex in blobs.indices) {
                val data = blobs[blobIndex]
                var position = 0
                var segmentLength = firstSegmentLengths[blobIndex]
                while (true) {
                    // Each blob begins with a segment of known length. After every segment, the
                    // next char's code gives the next length, so a 7-char segment followed by a
                    // char with code 3 yields a 7-char string and then a 3-char string.
                    val chars = data.substring(position, position + segmentLength).toCharArray()
                    for (j in chars.indices) {
                        // The mask restarts for each segment because j starts at 0. Position 9 of
                        // a segment uses SEGMENT_MASKS[2], combined by XOR with the blob's own
                        // mask.
                        chars[j] = (chars[j].code xor (blobMasks[blobIndex] xor SEGMENT_MASKS[j % 7])).toChar()
                    }
                    strings[count++] = String(chars).intern()
                    position += segmentLength
                    if (position >= data.length) break
                    segmentLength = data[position].code
                    position++
                }
            }
            return strings
        }

        // Decrypts an encrypted string on first use and caches the result
        private fun decryptString(indexKey: Int, maskKey: Int, seed: Int): String {
            // Combines indexKey with the seed and a constant, keeping only the low 16 bits to pick
            // a slot.
            val index = (indexKey xor seed xor 0x7728) and 0xffff
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The low byte of the first encrypted char picks the shift.
                val shift = CHAR_SHIFTS[chars[0].code and 0xff]
                val mask = maskKey xor seed
                // Subtracts the shift from the low byte of the mask and wraps the result into
                // 0..255. For example, 10 minus a shift of 20 gives -10, which becomes 246.
                var evenKey = (mask and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                // Computed like evenKey but from the second byte of the mask.
                var oddKey = ((mask and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate running keys. After each char, its key is
                // rotated right by 3 within 8 bits and XORed with the decoded char, so key 1
                // becomes 32 before that XOR, and each char affects the next one in its lane.
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // Caching means each slot is decrypted at most once. Later calls return the same
                // interned string.
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }
    }
}
