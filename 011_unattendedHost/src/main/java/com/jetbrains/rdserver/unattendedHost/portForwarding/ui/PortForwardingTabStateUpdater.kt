/*
 * Keeps the port forwarding tab's rows in step with per-client port events. Each listener callback
 * first drops ports that ForwardedPortUtil marks as non-user TCP ports. It then looks up the
 * matching ForwardedPortUiData row and either changes one of its properties or adds or removes the
 * row in the shared PortForwardingTabState. The row lookup picks one of three lists in that state
 * from the port's configuration and matches rows on port numbers. The companion fills a string
 * table once when it is initialised and keeps a per-entry cache, and the log messages are produced
 * through these.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortListener
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.portForwarding.utils.ForwardedPortUtil
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardPortUiDataFactory
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData

import javax.swing.Icon

/**
 * The lifetime is handed to every row created in portAdded, and state is the one store that all
 * callbacks read and change; the instance holds no other data.
 */
class PortForwardingTabStateUpdater(private val lifetime: Lifetime, private val state: PortForwardingTabState) : PerClientPortListener {
    companion object {
        // XOR masks applied to the characters of each encoded chunk, by position modulo 7
        private val chunkMasks = intArrayOf(64, 55, 34, 109, 94, 47, 19)

        // Key offsets chosen by the first character of an encoded string
        private val offsetTable = intArrayOf(
            201, 33, 6, 53, 211, 150, 244, 52, 186, 138,
            103, 121, 216, 100, 133, 207, 105, 36, 247, 238,
            111, 55, 147, 59, 70, 117, 14, 192, 163, 24,
            124, 26, 253, 184, 132, 20, 234, 96, 66, 233,
            125, 198, 183, 51, 40, 155, 58, 29, 223, 255,
            165, 120, 8, 47, 104, 115, 114, 61, 63, 254,
            227, 139, 83, 90, 245, 106, 188, 80, 219, 65,
            143, 220, 81, 252, 212, 162, 50, 240, 246, 242,
            141, 204, 25, 128, 156, 54, 213, 3, 32, 225,
            226, 231, 148, 27, 69, 158, 249, 194, 95, 15,
            166, 210, 119, 107, 145, 112, 42, 44, 140, 21,
            218, 60, 173, 16, 190, 251, 172, 67, 146, 189,
            229, 86, 17, 199, 64, 43, 9, 73, 127, 239,
            98, 149, 137, 195, 10, 118, 126, 237, 168, 228,
            113, 75, 108, 193, 130, 109, 200, 92, 151, 215,
            31, 2, 116, 34, 208, 180, 153, 35, 209, 91,
            77, 122, 187, 175, 178, 102, 144, 11, 76, 71,
            191, 30, 214, 79, 74, 164, 93, 7, 5, 136,
            170, 171, 160, 22, 39, 97, 177, 154, 1, 48,
            169, 46, 129, 13, 248, 181, 37, 85, 157, 56,
            28, 41, 49, 235, 99, 205, 224, 110, 142, 222,
            167, 131, 62, 217, 241, 159, 236, 87, 206, 197,
            230, 179, 78, 89, 202, 203, 45, 123, 0, 161,
            57, 185, 232, 134, 196, 12, 101, 243, 176, 38,
            19, 182, 94, 135, 250, 221, 84, 82, 152, 174,
            68, 88, 72, 23, 18, 4
        )

        /**
         * Filled by two decodeBlob calls; the first returns how many entries it wrote, and that
         * count is the start index of the second, so the second blob's entries follow the first's
         * in the same 13-slot array.
         */
        private val encodedStrings: Array<String?> = arrayOfNulls<String>(13).also { table ->
            val count = decodeBlob("", 8, 118, table, 0)
            decodeBlob("", 13, 34, table, count)
        }

        /**
         * Parallel to encodedStrings: slot i holds the decoded form of entry i once decryptString
         * has produced it, so each entry is decoded at most once.
         */
        private val decodedStrings = arrayOfNulls<String>(13)

        private val logger = Logger.getInstance(Companion::class.java)

        // Splits a blob into chunks, each preceded by its length (the first length is given), and unmasks them into the table
        private fun decodeBlob(blob: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
            var count = start
            var length = firstLength
            var pos = 0
            while (true) {
                // Only the first chunk's length comes from the caller; each later length is the
                // code of the character right after the previous chunk, which pos++ below then
                // skips.
                val chars = blob.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    // The mask index restarts at 0 for every chunk and wraps every seven
                    // characters, so the character at chunk index 8 uses chunkMasks[1].
                    chars[j] = (chars[j].code xor (key xor chunkMasks[j % 7])).toChar()
                }
                // count grows by one per chunk, so the table needs room for start plus the number
                // of chunks in this blob.
                table[count++] = String(chars).intern()
                pos += length
                // Ends as soon as a chunk reaches the blob's end, so no length character is read
                // after the last chunk.
                if (pos >= blob.length) {
                    return count
                }
                length = blob[pos].code
                pos++
            }
        }

        // Decodes an entry of the string table once and caches the result
        private fun decryptString(id: Int, key: Int, seed: Int): String {
            // The slot comes from XORing id, seed and a fixed constant and keeping the low 16
            // bits; the result must fall in 0..12 to index both arrays.
            val index = (id xor seed xor 0xc14) and 0xffff
            decodedStrings[index]?.let { return it }
            val chars = encodedStrings[index]!!.toCharArray()
            // The low byte of the first encoded character picks an offset from offsetTable, and
            // that offset is subtracted from both starting keys.
            val offset = offsetTable[chars[0].code and 0xff]
            val mixed = key xor seed
            // Even positions start from the low byte of key xor seed and odd positions from the
            // byte above it; a negative result wraps into 0..255, e.g. a low byte of 10 with
            // offset 30 gives -20 + 256 = 236.
            var evenKey = (mixed and 0xff) - offset
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) {
                oddKey += 256
            }
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // After decoding, the key is rotated right by 3 bits within a byte and XORed
                    // with the decoded character, so each character depends on every earlier one
                    // of the same parity; e.g. a key of 1 rotates to 32 before the XOR.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            val result = String(chars).intern()
            decodedStrings[index] = result
            return result
        }
    }

    override fun portAdded(session: ClientAppSession, port: ForwardedPort) {
        // Non-user TCP ports never appear in the tab, so every callback returns at once for them.
        if (ForwardedPortUtil.isNonUserTcpPort(port)) {
            return
        }

        // While the tab state reports that it is saving, added ports are ignored rather than
        // turned into rows.
        if (state.isSaving) {
            return
        }

        // A row may already match this port, for instance through a remote port number typed into
        // it, so no second row is created.
        val existingPort = port.findForwardedPortUiDataForPort()
        if (existingPort != null) {
            return
        }

        val portData = ForwardPortUiDataFactory.createUiDataFromForwardedPort(lifetime, port)
        state.addForwardedPort(portData)
    }

    override fun portRemoved(session: ClientAppSession, port: ForwardedPort) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) {
            return
        }

        val actualExposedPort = port.findForwardedPortUiDataForPort()
        if (actualExposedPort == null) {
            // A removal for a port without a row is only logged, and the state is left unchanged.
            logger.info(decryptString(1331323734, -1331327702, 1331326788))
            return
        }

        state.removeForwardedPort(actualExposedPort)
    }

    override fun nameChanged(
        session: ClientAppSession,
        port: ForwardedPort,
        oldName: String?,
        newName: String?
    ) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) {
            return
        }

        val actualExposedPort = port.findForwardedPortUiDataForPort() ?: return
        val nameProperty = actualExposedPort.nameProperty ?: return
        // A null name clears the field to an empty string; a row without a name property is left
        // as it is.
        nameProperty.set(newName ?: "")
    }

    override fun descriptionChanged(
        session: ClientAppSession,
        port: ForwardedPort,
        oldDescription: String?,
        newDescription: String?
    ) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) {
            return
        }

        val actualExposedPort = port.findForwardedPortUiDataForPort() ?: return
        val descriptionProperty = actualExposedPort.descriptionProperty ?: return
        // The same rule as for names holds: null becomes an empty string, and a row without the
        // property is skipped.
        descriptionProperty.set(newDescription ?: "")
    }

    override fun iconChanged(
        session: ClientAppSession,
        port: ForwardedPort,
        oldIcon: Icon?,
        newIcon: Icon?
    ) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) {
            return
        }

        // A null icon is ignored, so the row keeps its previous icon.
        newIcon ?: return

        val actualExposedPort = port.findForwardedPortUiDataForPort() ?: return
        // The icon sits inside the row's status property, so a row without a status has nothing to
        // update.
        val iconProperty = actualExposedPort.statusProperty?.icon ?: return
        iconProperty.set(newIcon)
    }

    override fun tooltipChanged(
        session: ClientAppSession,
        port: ForwardedPort,
        oldTooltip: String?,
        newTooltip: String?
    ) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) {
            return
        }

        val actualExposedPort = port.findForwardedPortUiDataForPort()
        // A missing row is skipped silently here, unlike in portRemoved and becameReadOnly, which
        // log that case.
        actualExposedPort?.tooltipProperty?.set(newTooltip ?: "")
    }

    override fun becameReadOnly(
        session: ClientAppSession,
        port: ForwardedPort,
        reason: String?
    ) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) {
            return
        }

        val actualExposedPort = port.findForwardedPortUiDataForPort()
        if (actualExposedPort == null) {
            logger.info(decryptString(-618130108, 618107114, -618129065))
            return
        }

        // A read-only row shows the reason as its tooltip, or an empty tooltip when no reason is
        // given.
        actualExposedPort.isReadOnlyProperty.set(true)
        actualExposedPort.tooltipProperty.set(reason ?: "")
    }

    override fun exposedUrlChanged(session: ClientAppSession, port: ForwardedPort, newUrl: String) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) {
            return
        }

        val actualExposedPort = port.findForwardedPortUiDataForPort()
        // The new exposed URL is written unchanged into the row's local port value field.
        actualExposedPort?.localPortValueProperty?.set(newUrl)
    }

    override fun stateChanged(session: ClientAppSession, port: ForwardedPort, newState: ServerSocketPortState) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) {
            return
        }

        val actualPort = port.findForwardedPortUiDataForPort()
        // The row recomputes its state-dependent data itself from the new socket state.
        actualPort?.updateStateDependentData(newState)
    }

    // Finds the row either by the target port number of its forwarded port or by the remote port number entered in it
    private fun ForwardedPort.findForwardedPortUiDataForPort(): ForwardedPortUiData? {
        // The reversed check runs first, so a configuration that passes both checks is searched
        // among the reverse forwarded ports, not the exposed ones.
        val isOriginallyReversed = configuration.isPerClientReversedForwardedPort()
        val listToSearch = if (isOriginallyReversed) {
            state.reverseForwardPorts
        } else if (configuration.isExposedPort()) {
            state.exposedPorts
        } else {
            state.directForwardPorts
        }

        // Returns the first row in list order that matches; remote port text that is empty or not
        // numeric never matches, because toIntOrNull gives null, e.g. "8080" matches target port
        // 8080 but "80a" does not.
        return listToSearch.find { uiData ->
            val listedExposedPort = uiData.forwardedPortProperty.value
            val actualPortPropertyMatches = listedExposedPort != null && listedExposedPort.targetPortNumber == targetPortNumber
            val listedPortPropertyValue = uiData.remotePortValueProperty.value?.toIntOrNull()
            val portNumberPropertyMatches = (listedPortPropertyValue != null) && (listedPortPropertyValue == targetPortNumber)

            // Either match is enough, and every lookup is logged, misses included, in which case
            // the name and port are printed as null.
            actualPortPropertyMatches || portNumberPropertyMatches
        }.also { portData ->
            logger.info(decryptString(241355608, -241358637, 241354566) + portData?.name + decryptString(241355609, -241360970, 241354566) + portData?.forwardedPortProperty?.value)
        }
    }
}
