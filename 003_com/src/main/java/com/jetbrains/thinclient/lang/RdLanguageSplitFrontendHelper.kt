/*
 * Merges the module report from a split frontend/backend setup. The backend's modules come over
 * RPC and the frontend's are collected locally; both are matched by module name into one
 * ModulesInfo. Each merged module is tagged by which sides reported it, and each extension's
 * allowed flag is recomputed for that tag. Missing mandatory extensions are merged by
 * extension-point name, with a stricter rule for those that run on both sides. The text of the
 * merge loop's exception comes from decryptString, which decodes entries that init prepares and
 * caches them.
 */
package com.jetbrains.thinclient.lang

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitHelper
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitRpc

object RdLanguageSplitFrontendHelper {

    /**
     * Has 256 entries, so the low byte of any char indexes it; decryptString subtracts the
     * looked-up value from both starting keys.
     */
    private val SUBSTITUTION_TABLE = intArrayOf(
        114, 136, 220, 44, 190, 127, 13, 166, 121, 5,
        69, 160, 137, 196, 251, 76, 109, 22, 94, 65,
        93, 189, 20, 182, 43, 54, 221, 198, 248, 74,
        165, 108, 68, 6, 19, 27, 203, 90, 50, 91,
        214, 34, 92, 57, 213, 87, 32, 202, 250, 125,
        253, 226, 217, 96, 235, 124, 60, 72, 131, 238,
        23, 179, 240, 10, 142, 178, 47, 62, 232, 41,
        161, 95, 193, 39, 228, 185, 154, 234, 223, 135,
        212, 195, 36, 243, 230, 233, 181, 104, 247, 130,
        1, 231, 119, 46, 45, 209, 75, 63, 51, 26,
        28, 153, 102, 229, 48, 177, 163, 111, 61, 227,
        67, 184, 244, 187, 180, 126, 89, 113, 4, 112,
        145, 173, 122, 208, 14, 85, 215, 64, 128, 146,
        86, 210, 164, 12, 82, 53, 252, 219, 206, 30,
        204, 205, 134, 115, 147, 73, 239, 107, 78, 170,
        100, 201, 138, 241, 16, 55, 42, 79, 2, 66,
        9, 59, 216, 15, 103, 70, 225, 191, 157, 162,
        7, 0, 194, 222, 80, 211, 144, 83, 25, 38,
        175, 245, 152, 246, 49, 120, 172, 17, 150, 110,
        117, 159, 186, 98, 8, 52, 97, 183, 141, 139,
        35, 176, 81, 21, 29, 254, 133, 169, 71, 101,
        249, 237, 31, 197, 56, 84, 88, 18, 199, 118,
        168, 58, 236, 129, 40, 37, 33, 106, 105, 11,
        99, 158, 192, 242, 151, 143, 156, 167, 155, 149,
        123, 200, 132, 140, 116, 255, 174, 207, 218, 171,
        24, 188, 77, 148, 3, 224
    )

    /**
     * Cycled by char index mod 7 and XORed with 83 before init applies it to each char of a
     * segment.
     */
    private val SEGMENT_MASK = intArrayOf(80, 66, 66, 121, 41, 75, 55)

    /**
     * One cache slot per entry of encryptedStrings; a slot stays null until decryptString first
     * asks for it.
     */
    private val decryptedStrings = arrayOfNulls<String>(3)

    private val encryptedStrings: Array<String?>

    // Splits the packed literal into length-prefixed segments and unmasks each one
    init {
        val packed = ""
        val unpacked = arrayOfNulls<String>(3)
        var count = 0
        // The first segment is 8 chars long; each later one is preceded by a single char holding
        // its length, which offset++ steps past.
        var segmentLength = 8
        var offset = -1
        while (true) {
            offset++
            val chars = packed.substring(offset, offset + segmentLength).toCharArray()
            var index = 0
            do {
                chars[index] = (chars[index].code xor (83 xor SEGMENT_MASK[index % 7])).toChar()
                index++
            } while (index < chars.size)
            unpacked[count++] = String(chars).intern()
            offset += segmentLength
            if (offset >= packed.length) break
            segmentLength = packed[offset].code
        }
        encryptedStrings = unpacked
    }

    suspend fun collectAllModulesInfo(frontendPluginDescriptor: IdeaPluginDescriptor, backendPluginId: String): RdLanguageSplitHelper.Companion.ModulesInfo {
        val stringKey = 1472500494022L

        // Suspends on the backend RPC before any local collection; the frontend side is gathered
        // as type FE.
        val backendModulesResult = RdLanguageSplitRpc.getInstance().getModulesInfo(backendPluginId)
        val frontendModulesResult = RdLanguageSplitHelper(RdLanguageSplitHelper.Companion.ModuleType.FE).collectModulesInfo(frontendPluginDescriptor)

        val combinedModules = ArrayList<RdLanguageSplitHelper.Companion.ModuleInfo>()
        // associateBy keeps the last entry for a repeated name, so duplicates from one side
        // collapse to one module.
        val backendModuleNameToInfoMap = backendModulesResult.modules.associateBy { it.moduleName }
        val frontendModuleNameToInfoMap = frontendModulesResult.modules.associateBy { it.moduleName }
        for(moduleName in backendModuleNameToInfoMap.keys.union(frontendModuleNameToInfoMap.keys)) {
            // A name on both sides becomes COMMON, on the backend side only BE, and on the
            // frontend side only FE.
            val moduleType = when {
                moduleName in backendModuleNameToInfoMap && moduleName in frontendModuleNameToInfoMap -> RdLanguageSplitHelper.Companion.ModuleType.COMMON
                moduleName in backendModuleNameToInfoMap -> RdLanguageSplitHelper.Companion.ModuleType.BE
                moduleName in frontendModuleNameToInfoMap -> RdLanguageSplitHelper.Companion.ModuleType.FE
                else -> throw IllegalStateException(decryptString(673306590 + 7110, 673306590 + 1500, stringKey.toInt()) + moduleName + decryptString(673306590 + 7111, 673306590 + 1671, stringKey.toInt()))
            }
            // The backend's entry wins when both sides have the name, so for COMMON modules the
            // frontend's extension list is dropped.
            val module = (backendModuleNameToInfoMap[moduleName] ?: frontendModuleNameToInfoMap[moduleName])!!
            // Extensions are rebuilt so their flag checks the merged type: an extension allowing
            // only FE, inside a module both sides report, gets false once the module is COMMON.
            val newModule = RdLanguageSplitHelper.Companion.ModuleInfo(
                module.moduleName,
                moduleType,
                module.extensions.map { extension ->
                    RdLanguageSplitHelper.Companion.ExtensionInfo(
                        extension.epName,
                        extension.whereItRuns,
                        extension.whereItRuns.allowedTypes.contains(moduleType),
                        extension.severity,
                        extension.implementationList,
                    )
                }
            )
            combinedModules.add(newModule)
        }

        val combinedMissingExtension = ArrayList<RdLanguageSplitHelper.Companion.ExtensionInfo>()
        val backendMissingExtensionNameToInfoMap = backendModulesResult.missingMandatoryExtensions.associateBy { it.epName }
        val frontendMissingExtensionNameToInfoMap = frontendModulesResult.missingMandatoryExtensions.associateBy { it.epName }
        for(extensionEpName in backendMissingExtensionNameToInfoMap.keys.union(frontendMissingExtensionNameToInfoMap.keys)) {
            val extension = (backendMissingExtensionNameToInfoMap[extensionEpName] ?: frontendMissingExtensionNameToInfoMap[extensionEpName])!!
            // An extension that runs on one side is reported if either side misses it; for
            // example, a backend-only gap is kept.
            if (extension.whereItRuns != RdLanguageSplitHelper.Companion.WhereItRuns.COMMON) {
                combinedMissingExtension.add(extension)
            }
            else {
                // A COMMON extension counts as missing only when both sides report it missing; a
                // gap on one side alone is dropped.
                if(extensionEpName in backendMissingExtensionNameToInfoMap && extensionEpName in frontendMissingExtensionNameToInfoMap) {
                    combinedMissingExtension.add(extension)
                }
            }
        }

        return RdLanguageSplitHelper.Companion.ModulesInfo(combinedModules, combinedMissingExtension)

    }

    // Decodes a table entry on first use and caches the result
    private fun decryptString(id: Int, seed: Int, key: Int): String {
        // Only the low 16 bits of id, key and the constant survive, and the result must be 0, 1 or
        // 2 to index the three-entry arrays.
        val slot = (id xor key xor 0xffff9d62.toInt()) and 0xffff
        if (decryptedStrings[slot] == null) {
            val chars = encryptedStrings[slot]!!.toCharArray()
            val shift = SUBSTITUTION_TABLE[chars[0].code and 0xff]
            val mixed = seed xor key
            // The low byte of seed xor key minus the shift is wrapped into 0..255: a low byte of
            // 10 with a shift of 200 gives -190, then 66.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) {
                evenKey += 256
            }
            // The odd-position key uses the second byte of seed xor key, wrapped the same way.
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) {
                oddKey += 256
            }
            for (index in chars.indices) {
                if (index % 2 == 0) {
                    chars[index] = (chars[index].code xor evenKey).toChar()
                    // The key is rotated right by 3 within 8 bits and mixed with the decoded char.
                    // Each char therefore depends on every earlier char at the same parity, and
                    // decoding must run in order.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
                } else {
                    chars[index] = (chars[index].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
                }
            }
            // Stored interned, so later calls for this slot skip decoding and return the same
            // instance.
            decryptedStrings[slot] = String(chars).intern()
        }
        return decryptedStrings[slot]!!
    }
}
