/*
 * Handles a command-line request to open a dialog: an instance is a suspend function over a
 * CoroutineScope that picks a branch by the requested name and returns a CliResult. The names it
 * matches and the arguments it passes are strings produced by decodeString, which reads slots of a
 * table that unpackEncodedStrings fills when the file's properties initialize, and caches each
 * result. Three branches pass a decoded action id to ShowDialogStarter.invokeAction, one opens the
 * settings dialog, one edits a PluginManagerConfigurable, and any other name shows an error dialog
 * and yields exit code 1.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.CommonBundle
import com.intellij.ide.CliResult
import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.util.application
import kotlinx.coroutines.CoroutineScope

/**
 * Implements the suspend function type directly, so an instance can be handed to code that runs it
 * with a scope; a null requestedDialog matches none of the non-null labels and falls to the else
 * branch.
 */
internal class ShowDialogStarterProcessExternalCommandLineClosure2(
  private val requestedDialog: String?,
  private val starter: ShowDialogStarter,
) : suspend (CoroutineScope) -> CliResult {

  private suspend fun showSettings() {
    // The async service lookup suspends instead of blocking, and the default project is used
    // rather than any project the user has open.
    val project = (application as ComponentManagerEx).getServiceAsync(ProjectManager::class.java).defaultProject

    ShowSettingsUtil.getInstance().showSettingsDialog(
      project,
      *ShowSettingsUtilImpl.getConfigurableGroups(project, true)
    )
  }

  /**
   * Each matched branch finishes its call before returning CliResult.OK, so the caller sees
   * success only after the action or dialog call has returned.
   */
  override suspend fun invoke(scope: CoroutineScope): CliResult =
    when (requestedDialog) {
      // Labels are decoded at match time; because decodeString caches by slot, each label is
      // decoded only once across invocations.
      decodeString(233959950 - 30139, -233959950 - -(-28588).toChar().code, 79873272888459L) -> {
        starter.invokeAction(decodeString(233959950 - 30130, 233959950 - 30034, 79873272888459L))

        CliResult.OK
      }

      decodeString(233959950 - 30135, -233959950 - -(-16662).toChar().code, 79873272888459L) -> {
        showSettings()

        CliResult.OK
      }

      decodeString(233959950 - 30137, -233959950 - -(-19239).toChar().code, 79873272888459L) -> {
        starter.invokeAction(decodeString(233959950 - 30128, -233959950 - -(-14134).toChar().code, 79873272888459L))

        CliResult.OK
      }

      decodeString(233959950 - 30138, 233959950 - (-21190).toChar().code, 79873272888459L) -> {
        starter.invokeAction(decodeString(233959950 - 30129, 233959950 - 31858, 79873272888459L))

        CliResult.OK
      }

      decodeString(233959950 - 30136, -233959950 - -30476, 79873272888459L) -> {
        val project = (application as ComponentManagerEx).getServiceAsync(ProjectManager::class.java).defaultProject
        val configurable = PluginManagerConfigurable()
        try {
          ShowSettingsUtil.getInstance().editConfigurable(project, configurable)
        }
        finally {
          // Runs in finally so the configurable's UI is released whether editConfigurable returns
          // or throws.
          configurable.disposeUIResources()
        }

        CliResult.OK
      }

      else -> {
        // The message key, and the argument used when requestedDialog is null, both come from
        // decodeString.
        val text = CodeWithMeUnattendedHostBundle.message(
          decodeString(233959950 - 30131, 233959950 - (-26331).toChar().code, 79873272888459L),
          requestedDialog ?: decodeString(233959950 - 30132, -233959950 - -(-18587).toChar().code, 79873272888459L)
        )

        Messages.showErrorDialog(
          text,
          CommonBundle.message(decodeString(233959950 - 30133, 233959950 - (-9053).toChar().code, 79873272888459L))
        )

        // The same text shown in the error dialog goes back to the command-line caller with exit
        // code 1.
        CliResult(1, text)
      }
    }
}

/**
 * Sizes both the unpacked table and the decode cache, so every slot computed in decodeString must
 * be below it.
 */
private const val NUM_DECRYPTED_STRINGS = 17

// Per-position mask applied while unpacking the encoded string table
private val stringChunkMask = intArrayOf(115, 111, 20, 88, 25, 102, 97)

/**
 * Declared after stringChunkMask because top-level properties initialize in text order and
 * unpackEncodedStrings reads the mask while this initializer runs.
 */
private val encodedStrings: Array<String?> = unpackEncodedStrings()
private val decodedStrings = arrayOfNulls<String>(NUM_DECRYPTED_STRINGS)

// Each packed block is a run of length-prefixed chunks, XOR-ed with the block key and the chunk mask
private fun unpackEncodedStrings(): Array<String?> {
  val strings = arrayOfNulls<String>(NUM_DECRYPTED_STRINGS)
  var count = 0
  // Each triple gives a packed block, the length of its first chunk and the key for that block;
  // count carries across blocks, so the second block's strings follow the first's.
  for ((packed, firstLength, blockKey) in listOf(Triple("", 8, 8), Triple("", 2, 108))) {
    val packedLength = packed.length
    var chunkLength = firstLength
    var index = -1
    while (true) {
      // Steps past the length char read at the end of the previous chunk, or from -1 to 0 on the
      // first chunk.
      index++
      val chars = packed.substring(index, index + chunkLength).toCharArray()
      var pos = 0
      do {
        chars[pos] = (chars[pos].code xor (blockKey xor stringChunkMask[pos % 7])).toChar()
        pos++
      } while (pos < chars.size)
      strings[count++] = String(chars).intern()
      index += chunkLength
      if (index >= packedLength) break
      chunkLength = packed[index].code
    }
  }
  return strings
}

private fun decodeString(id: Int, key: Int, seed: Long): String {
  val seedBits = seed.toInt()
  // Derives the slot from id, the low 32 bits of seed and a fixed constant, keeping 16 bits; the
  // cache uses the same slot.
  val slot = (id xor seedBits xor 0xffffc0dc.toInt()) and 0xFFFF
  if (decodedStrings[slot] == null) {
    val chars = encodedStrings[slot]!!.toCharArray()
    // The low byte of the first encoded char selects an offset that is subtracted from both keys.
    val offset = decodeTable[chars[0].code and 255]
    val mixed = (key xor seedBits) and 65535
    // Example: mixed 0x1234 with offset 0x20 gives evenKey 0x34 - 0x20 = 0x14 and oddKey 0x12 -
    // 0x20 = -14, wrapped to 242.
    var evenKey = (mixed and 255) - offset
    if (evenKey < 0) evenKey += 256
    var oddKey = (mixed ushr 8) - offset
    if (oddKey < 0) oddKey += 256
    // Even and odd positions keep separate running keys, each fed by the chars already decoded at
    // its parity, so chars must be processed in order.
    for (i in chars.indices) {
      val c = chars[i]
      if (i % 2 == 0) {
        chars[i] = (c.code xor evenKey).toChar()
        // Rotate the key right by 3 bits and mix in the decoded char
        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 255
      }
      else {
        chars[i] = (c.code xor oddKey).toChar()
        // Rotate the key right by 3 bits and mix in the decoded char
        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 255
      }
    }
    decodedStrings[slot] = String(chars).intern()
  }
  return decodedStrings[slot]!!
}

/**
 * Indexed by a byte value masked with 255, so it holds 256 entries.
 */
private val decodeTable = intArrayOf(
  0x6a, 0x1d, 0xaa, 0x5, 0x4f, 0x90, 0xae, 0x6d, 0x53, 0x86, 0x50, 0xdd, 0xe7, 0xd9, 0xf9, 0x2e,
  0xbb, 0x24, 0x1f, 0xca, 0x14, 0x39, 0x2a, 0xe4, 0x7b, 0x8a, 0x9, 0xed, 0xc0, 0xff, 0x8f, 0xce,
  0x1c, 0xbd, 0x65, 0x98, 0x4b, 0xcc, 0xa8, 0x22, 0x76, 0xd4, 0xba, 0xcd, 0xf5, 0x99, 0xfd, 0x93,
  0x92, 0x31, 0x25, 0x8e, 0x26, 0xc2, 0x34, 0x97, 0x75, 0x0, 0x77, 0x87, 0xf6, 0x2d, 0x49, 0x2,
  0x73, 0x9e, 0xd, 0x46, 0xe3, 0x32, 0x8b, 0x9b, 0x3f, 0xc3, 0xb7, 0xbc, 0x52, 0x3e, 0x3a, 0x13,
  0x28, 0xb1, 0xeb, 0x8d, 0x6b, 0x43, 0x7f, 0x68, 0x88, 0xa3, 0xe0, 0x41, 0x61, 0xdf, 0x15, 0xad,
  0xa, 0xbf, 0x62, 0x63, 0x6, 0x3c, 0x64, 0x4c, 0x81, 0x67, 0x5b, 0x60, 0xc, 0xc9, 0xa1, 0x5e,
  0x4e, 0xd7, 0xe8, 0x38, 0x19, 0x3d, 0xb, 0xb4, 0xdc, 0xde, 0x21, 0x2f, 0x37, 0x35, 0xee, 0xf,
  0x36, 0x80, 0xc7, 0x30, 0x58, 0x3, 0x17, 0x2c, 0xda, 0x1e, 0x1b, 0x66, 0x95, 0xa9, 0x5a, 0xc5,
  0x27, 0x7a, 0xb2, 0xc8, 0xb6, 0x7e, 0x84, 0x47, 0x74, 0xb5, 0xd5, 0xa0, 0xd3, 0x18, 0xfb, 0xe5,
  0x55, 0xa4, 0x9f, 0x54, 0x23, 0x9a, 0x8c, 0x94, 0xc1, 0x56, 0x82, 0x78, 0x9d, 0x6e, 0xb0, 0x11,
  0xf2, 0xe, 0x5c, 0x48, 0x7d, 0x16, 0x57, 0x69, 0x5f, 0x89, 0xb8, 0x79, 0x44, 0xd1, 0xd8, 0x4,
  0x45, 0x71, 0xe9, 0x4d, 0xef, 0xdb, 0x12, 0xe6, 0xd2, 0xec, 0x91, 0xf3, 0x4a, 0xcf, 0xaf, 0xa2,
  0xc4, 0x7c, 0x9c, 0x3b, 0x33, 0xcb, 0x96, 0xf8, 0xab, 0x7, 0xf7, 0x29, 0xa5, 0xac, 0xe2, 0x51,
  0xf0, 0xbe, 0x40, 0xfc, 0x59, 0x85, 0x2b, 0x42, 0xfa, 0x5d, 0xc6, 0x10, 0xa7, 0x83, 0xf4, 0xf1,
  0x6c, 0xd6, 0xfe, 0x20, 0xea, 0xd0, 0x6f, 0xb3, 0xa6, 0x72, 0x8, 0x1a, 0xe1, 0x1, 0xb9, 0x70,
)
