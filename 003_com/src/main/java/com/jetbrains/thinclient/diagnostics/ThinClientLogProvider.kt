/*
 * Gathers extra log directories for log upload by sorting the per-session subdirectories of a
 * client log folder into those whose stored session fingerprints match the host's and all the
 * others. getAdditionalLogFiles works out the client folder from the current log directory and
 * asks the project's host state service for host fingerprints, waiting a limited time. It then
 * reads each matching subdirectory's sessions file and passes both fingerprint lists to
 * hasMatchingFp. The entry names, the directory-name pattern and the error text come from
 * decryptString, which reverses a per-character XOR on the companion's stored strings and caches
 * each result by index.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.ide.logsUploader.LogProvider
import com.intellij.ide.logsUploader.LogProvider.LogsEntry
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.rd.platform.codeWithMe.fingerprint.Fingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.io.path.name

internal class ThinClientLogProvider: LogProvider {
  override fun getAdditionalLogFiles(project: Project?): List<LogsEntry> {
    val stringKey = 82416871578553L.toInt()
    val dirNamePattern = Regex(decryptString(744151237, 744146867, stringKey))
    val logDirPath = PathManager.getLogDir()
    val thinClient = ThinClientConnectionState.isThinClient()
    // Outside a thin client, or when the log dir's own name fits the pattern, the log dir counts
    // as a host session dir and its parent is scanned. Otherwise the log dir itself is the client
    // folder.
    val currentDirIsHostDir = !thinClient || dirNamePattern.matches(logDirPath.name)
    val currentDirNewFingerprints = if (currentDirIsHostDir) logDirPath else null
    val clientDir = if (currentDirIsHostDir) logDirPath.parent else logDirPath

    try {
      // Only a thin client with a project queries the host. A future that fails or times out
      // within GET_FINGERPRINTS_TIMEOUT seconds yields null instead of aborting the collection.
      val fingerprintsData: FingerprintsData? = if (thinClient && project != null) project.let {
        runBlockingCancellable {
          try {
            it.getCwmHostStateService().getFingerprintsData().get(GET_FINGERPRINTS_TIMEOUT.toLong(), TimeUnit.SECONDS)
          }
          catch (_: Exception) {
            null
          }
        }
      } else null
      val fingerprints = if (thinClient && fingerprintsData != null) fingerprintsData.fingerprints else null
      val hostDirs: MutableList<Path> = mutableListOf()
      val newFingerprints: MutableList<Path> = mutableListOf()
      // On a non-thin client the loop is skipped, so both returned entries hold empty lists.
      clientDir.toFile().listFiles()?.let {
        files ->
        if (thinClient) {
          for (file in files) {
            if (!file.isDirectory) continue
            if (!dirNamePattern.matches(file.name)) continue
            val sessionsFile = file.resolve(FingerprintJsonManager.SESSIONS_JSON)
            // A directory without a sessions file has no fingerprints, so it can only become a
            // host dir through the current-directory fallback.
            val clientFingerprints = if (sessionsFile.exists()) {
              FingerprintJsonManager().getFingerprints(sessionsFile.toPath(), false)
            }
            else {
              listOf()
            }
            // if host fingerprints info is not sent -> check current directory.
            val isNewFingerprint = fingerprints == null && file.name == currentDirNewFingerprints?.name
            if (hasMatchingFp(clientFingerprints, fingerprints) || isNewFingerprint) {
              hostDirs.add(file.toPath())
            }
            else {
              newFingerprints.add(file.toPath())
            }
          }
        }
      } ?: return listOf(LogsEntry("", listOf(clientDir)))

      val hostDirsEntryName = decryptString(744151239, 744129483, stringKey)
      val newFingerprintsEntryName = decryptString(744151238, -744155757, stringKey)
      // Two entries are returned in fixed order: matched host dirs first, then unmatched dirs.
      return listOf(LogsEntry(hostDirsEntryName, hostDirs), LogsEntry(newFingerprintsEntryName, newFingerprints))
    }
    catch (e: Exception) {
      LOG.error(decryptString(744151233, -744153718, stringKey), e)
      return listOf()
    }
  }

  /**
   * Returns false when the host fingerprints are null or empty. Otherwise it returns true as soon
   * as any client fingerprint string is in the host list; for example, host ["a","b"] and a client
   * fingerprint "b" give true.
   */
  private fun hasMatchingFp(clientFingerprints: List<Fingerprint>, hostFingerprints: List<String>?) = hostFingerprints?.let {
    hfp ->
    var matchedFingerprint = false
    if (hfp.isNotEmpty()) {
      for (fp in clientFingerprints) {
        if (hfp.contains(fp.fingerprint)) {
          matchedFingerprint = true
          break
        }
      }
    }
    return@let matchedFingerprint
  } ?: false

  companion object {
    /**
     * Seconds to wait for the host's fingerprint future.
     */
    const val GET_FINGERPRINTS_TIMEOUT = 10

    private val LOG = com.intellij.openapi.diagnostic.logger<ThinClientLogProvider>()

    private val encryptedStrings: Array<String?>
    /**
     * A lazily filled cache with the same indices as encryptedStrings, so each slot is decoded at
     * most once.
     */
    private val decryptedStrings: Array<String?>

    // per-string key offsets, indexed by the low byte of the first encrypted char
    private val SHIFT_TABLE = intArrayOf(
      79, 149, 3, 116, 103, 225, 183, 42, 60, 194,
      53, 16, 246, 17, 77, 162, 186, 236, 48, 205,
      160, 179, 33, 247, 83, 26, 66, 121, 117, 96,
      45, 175, 74, 230, 18, 120, 199, 43, 24, 144,
      73, 51, 133, 36, 2, 197, 140, 54, 34, 57,
      46, 124, 253, 1, 209, 172, 78, 81, 82, 115,
      90, 255, 240, 243, 64, 30, 150, 88, 156, 235,
      8, 193, 180, 142, 105, 126, 215, 210, 163, 67,
      35, 248, 191, 41, 104, 226, 61, 127, 208, 204,
      177, 86, 25, 165, 184, 39, 151, 217, 100, 129,
      211, 207, 11, 93, 138, 192, 52, 31, 76, 102,
      203, 229, 137, 91, 214, 219, 99, 141, 148, 111,
      231, 55, 147, 189, 232, 80, 241, 167, 6, 251,
      109, 254, 173, 89, 125, 114, 237, 0, 58, 38,
      249, 218, 27, 65, 44, 85, 227, 122, 70, 56,
      206, 130, 32, 72, 170, 15, 107, 19, 101, 71,
      222, 47, 168, 201, 213, 152, 97, 14, 223, 40,
      171, 113, 50, 202, 174, 158, 84, 131, 92, 224,
      242, 118, 119, 146, 212, 234, 87, 59, 190, 9,
      123, 29, 216, 228, 187, 98, 244, 238, 7, 181,
      134, 23, 49, 182, 136, 132, 62, 169, 21, 188,
      69, 4, 13, 94, 196, 220, 5, 157, 153, 22,
      68, 159, 112, 200, 252, 239, 176, 63, 106, 198,
      161, 164, 28, 185, 10, 75, 154, 110, 128, 143,
      108, 245, 95, 20, 139, 37, 195, 155, 145, 178,
      166, 233, 135, 12, 250, 221
    )

    init {
      val strings = arrayOfNulls<String>(5)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = '5'.code
      var offset = -1
      var key = 84
      var secondPass = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        var j = 0
        do {
          val mask = when (j % 7) {
            0 -> 120
            1 -> 101
            2 -> 43
            3 -> 77
            4 -> 119
            5 -> 7
            else -> 76
          }
          chars[j] = (chars[j].code xor (key xor mask)).toChar()
          j++
        } while (j < chars.size)
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < dataLength) {
          // each chunk is preceded by its length
          chunkLength = data[offset].code
          continue
        }
        if (secondPass) break
        data = ""
        dataLength = data.length
        chunkLength = 5
        offset = -1
        key = 14
        secondPass = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(5)
    }

    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The index is the XOR of id, key and a constant, masked to 16 bits. It must land within the
      // five array slots, or the lookups below throw.
      val index = (id xor key xor 0x437c) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the first stored char selects a shift from SHIFT_TABLE, which is
        // subtracted from both starting keys.
        val shift = SHIFT_TABLE[chars[0].code and 0xff]
        val mixedSeed = seed xor key
        // Wraps the key into 0..255. For example, a low byte of 10 with a shift of 30 gives -20,
        // which becomes 236.
        var evenKey = (mixedSeed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixedSeed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys. After each char, that key is rotated
        // right by 3 within 8 bits and XORed with the decoded char, so each output depends on all
        // earlier chars of the same parity.
        for (j in chars.indices) {
          val c = chars[j]
          if (j % 2 == 0) {
            chars[j] = (c.code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (c.code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
