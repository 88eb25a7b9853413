/*
 * Collects the backend's diagnostic logs into a temporary zip and hands that zip to a requesting
 * client session. getLogsFromBackend asks for consent unless the session is the owner, calls
 * collectLogsBackend, then sends the zip through a transmission service and returns the request's
 * name and UUID. collectLogsBackend can first gather logs from remote client sessions
 * concurrently, and archiveUserLogs adds each client's archive to the zip under a unique prefix.
 * Text constants come from EncodedStrings tables, which decode an entry by index on first request
 * and cache it. getFingerprints separately reads the stored project fingerprints.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.CommonBundle
import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.IdeBundle
import com.intellij.idea.AppMode
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.io.FileUtil
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.coroutines.mapConcurrent
import com.intellij.platform.util.progress.indeterminateStep
import com.intellij.platform.util.progress.reportProgress
import com.intellij.remoteDev.util.addAllFromZip
import com.intellij.util.application
import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import com.jetbrains.rd.platform.codeWithMe.diagnostics.deleteTempDirectory
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rdserver.SplitBackendBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/**
 * Shared table for most functions here; every call site passes its own id, seed and key, and
 * decrypt derives the slot index from id and key.
 */
private val strings = EncodedStrings(
  24,
  listOf(Triple("", 84, '"'.code), Triple("", 47, ' '.code)),
  intArrayOf(7, 115, 96, 22, 123, 70, 110),
  intArrayOf(
    203, 132, 229, 184, 186, 201, 149, 2, 21, 221, 204, 250, 211, 158, 150, 94,
    235, 88, 100, 56, 233, 196, 19, 181, 38, 107, 83, 166, 10, 66, 244, 128,
    127, 22, 120, 206, 231, 171, 219, 189, 69, 220, 23, 96, 162, 103, 36, 111,
    161, 165, 53, 60, 77, 225, 95, 177, 50, 93, 85, 104, 110, 5, 86, 136,
    123, 3, 232, 168, 27, 80, 30, 82, 182, 26, 130, 198, 238, 47, 45, 183,
    215, 236, 152, 126, 17, 1, 223, 81, 79, 164, 142, 173, 8, 247, 218, 6,
    16, 210, 141, 101, 240, 75, 145, 15, 51, 121, 194, 34, 252, 73, 214, 112,
    46, 131, 109, 4, 67, 118, 133, 72, 59, 64, 9, 207, 230, 84, 117, 228,
    39, 143, 179, 254, 151, 248, 255, 239, 222, 20, 202, 32, 116, 137, 129, 57,
    63, 106, 156, 55, 68, 119, 159, 114, 7, 172, 251, 197, 35, 167, 200, 92,
    42, 125, 153, 61, 208, 18, 54, 25, 33, 65, 14, 213, 243, 227, 185, 140,
    193, 157, 52, 13, 176, 144, 99, 170, 98, 217, 70, 192, 124, 113, 74, 90,
    108, 49, 122, 187, 58, 78, 191, 212, 226, 195, 146, 180, 105, 29, 246, 163,
    44, 41, 147, 91, 224, 234, 178, 249, 175, 102, 97, 205, 43, 209, 62, 169,
    148, 76, 174, 11, 199, 138, 89, 237, 40, 155, 134, 31, 190, 87, 24, 154,
    188, 48, 160, 0, 28, 71, 242, 216, 241, 253, 135, 12, 115, 37, 245, 139
  ),
  0xffffe7ed.toInt()
)

/**
 * Built only when first read, so the table costs nothing until askForLogCollection actually shows
 * its dialog.
 */
private val dialogStrings by lazy {
  EncodedStrings(
    5,
    listOf(Triple("", 105, '/'.code), Triple("", 114, 0x18)),
    intArrayOf(33, 76, 110, 58, 53, 80, 6),
    intArrayOf(
      116, 151, 225, 30, 132, 196, 206, 190, 240, 124, 83, 69, 194, 14, 222, 179,
      48, 197, 195, 45, 185, 182, 73, 158, 80, 253, 142, 2, 77, 121, 176, 246,
      7, 84, 1, 160, 217, 228, 177, 18, 203, 137, 95, 31, 92, 133, 178, 232,
      81, 62, 70, 186, 72, 50, 51, 104, 60, 105, 119, 54, 79, 58, 39, 111,
      22, 252, 174, 138, 135, 226, 251, 143, 88, 40, 103, 205, 130, 41, 245, 164,
      224, 238, 106, 67, 219, 112, 187, 9, 139, 126, 189, 49, 208, 56, 233, 191,
      140, 129, 169, 250, 248, 38, 167, 221, 85, 13, 82, 0, 136, 175, 100, 207,
      26, 90, 214, 19, 33, 231, 153, 146, 193, 35, 159, 145, 144, 120, 216, 57,
      65, 10, 5, 108, 37, 166, 192, 199, 125, 209, 114, 223, 4, 147, 59, 43,
      21, 247, 110, 127, 53, 29, 27, 141, 52, 150, 87, 128, 15, 8, 93, 149,
      12, 227, 96, 123, 109, 63, 115, 234, 229, 152, 183, 200, 212, 202, 215, 201,
      23, 134, 254, 148, 172, 249, 107, 162, 16, 118, 71, 25, 11, 218, 34, 131,
      154, 184, 237, 44, 241, 168, 102, 173, 113, 55, 17, 76, 117, 155, 244, 74,
      243, 64, 61, 181, 20, 98, 180, 32, 24, 46, 6, 36, 255, 28, 236, 157,
      220, 75, 235, 99, 161, 242, 188, 156, 89, 210, 204, 68, 101, 78, 213, 47,
      86, 170, 171, 42, 239, 198, 122, 3, 230, 165, 91, 211, 66, 163, 94, 97
    ),
    0x2934
  )
}

/**
 * Keyed to BackendDiagnosticsHost's class, so messages from these top-level functions appear under
 * that category.
 */
internal val logger: Logger = Logger.getInstance(BackendDiagnosticsHost::class.java)

/**
 * Returns the zip file; failures from either progress step propagate to the caller. The client-log
 * step is cancellable and the archiving step is not. Without a project there is no progress UI.
 */
suspend fun collectLogsBackend(project: Project?, collectClientLogs: Boolean): File {
  // Converting the Long to Int keeps only its low 32 bits; that value is the key argument for
  // every decrypt call in this function.
  val seed = 90226607016396L.toInt()
  val userLogs = if (collectClientLogs) {
    withProgress(project, IdeBundle.message(strings.decrypt(2065925340 + 10565, 2065925340 + 25935, seed)), true) { collectClientLogs() }
  } else emptyList()

  // Name is one of two prefixes chosen by whether the process is a remote-dev host, then a
  // separator, then the current time formatted by SimpleDateFormat.
  val fileName = (if (AppMode.isRemoteDevHost()) strings.decrypt(2065925340 + 10567, -2065925340 - 26784, seed)
                  else strings.decrypt(2065925340 + 10566, -2065925340 - 4206, seed)) +
                 strings.decrypt(2065925340 + 10568, 2065925340 + 4368, seed) +
                 SimpleDateFormat(strings.decrypt(2065925340 + 10569, 2065925340 + 27140, seed)).format(Date())
  // The final argument asks for the temp file to be deleted when the JVM exits, as a fallback if
  // nothing removes it earlier.
  val zippedLogsFile = FileUtil.createTempFile(fileName, strings.decrypt(2065925340 + 10571, 2065925340 + 3802, seed), true)

  // Archive writing runs on the IO dispatcher; the closure receives the project, the target zip
  // and the client results gathered above.
  withProgress(project, IdeBundle.message(strings.decrypt(2065925340 + 10573, -2065925340 - 30373, seed)), false) {
    withContext(Dispatchers.IO, BackendDiagnosticsUtilCollectLogsBackendClosure2x1(project, zippedLogsFile, userLogs))
  }
  return zippedLogsFile
}

/**
 * Lets callers use one suspend lambda whether or not a project exists: with a project it shows
 * background progress, otherwise it just runs the action in a coroutine scope.
 */
private suspend fun <T> withProgress(
  project: Project?,
  title: String,
  cancellable: Boolean,
  action: suspend CoroutineScope.() -> T
) = if (project != null) withBackgroundProgress(project, title, cancellable, action) else coroutineScope { action() }

/**
 * Each result is a triple of (downloaded archive or null, client id, error text or null), the
 * shape archiveUserLogs destructures.
 */
private suspend fun collectClientLogs(): List<Triple<File?, String, String?>> {
  val ownSession = ClientSessionsUtil.getCurrentSession(application)
  // When the current session is itself remote, its client id is excluded below so it does not
  // request its own logs.
  val localClientId = if (ownSession.isRemote) ownSession.clientId else null
  // Remote sessions are gathered across all projects of the current session and reduced to
  // distinct app sessions, so a client joined to projects P1 and P2 appears twice before
  // distinct() and is asked once.
  val clientSessions = ownSession.projectSessions
    .flatMap { ClientSessionsManager.getProjectSessions(it.project, ClientKind.REMOTE) }
    .filter { it.clientId != localClientId }
    .map { it.appSession }
    .distinct()

  // Progress is sized to the number of sessions, and the closure receives the reporter to advance
  // it per client.
  val results = reportProgress(clientSessions.size) { reporter ->
    clientSessions.mapConcurrent(action = BackendDiagnosticsUtilCollectClientLogsClosure2x1(reporter))
  }

  return results.toList()
}

/**
 * Adds each client's downloaded archive to the open zip and logs any reported error; the
 * compressor stays open for the caller to finish.
 */
internal fun archiveUserLogs(userLogs: List<Triple<File?, String, String?>>, prefixGenerator: UniqueNameGenerator, compressor: Compressor.Zip) {
  val seed = 90485702079267L.toInt()
  for ((file, clientId, exception) in userLogs) {
    // Sanitizing makes the client id usable as a path segment, and the generator makes repeats
    // distinct, so two entries with the same id land under different prefixes.
    val prefix = prefixGenerator.generateUniqueName(FileUtil.sanitizeFileName(clientId))
    if (file != null) {
      // The client archive's entries are copied under the prefix before its temporary copy is
      // removed.
      compressor.addAllFromZip(file.toPath(), prefix)
      file.toPath().deleteTempDirectory()
    }
    // A triple can carry both a file and an error, in which case both steps run; with neither, it
    // adds nothing.
    if (exception != null) logger.error(
      strings.decrypt(668850210 + (-866).toChar().code, -668981280 - -(-5943).toChar().code, seed) + clientId +
      strings.decrypt(668850210 + (-865).toChar().code, 668850210 + (-22106).toChar().code, seed) + exception
    )
  }
}

/**
 * Returns null when the user declines, when collection fails, or when starting the transfer fails.
 */
suspend fun getLogsFromBackend(projectId: RdProjectId?, session: ClientAppSession): LogFileData? {
  val seed = 16074505193096L.toInt()
  logger.info(strings.decrypt(1557373740 + 15945, -1557373740 - 4542, seed))
  val name = session.name
  if (!askForLogCollection(projectId, session, name)) return null
  val zippedLogsFile: File = try {
    collectLogsBackend(projectId?.toProject(), true)
  }
  catch (e: Throwable) {
    // Collection errors are logged as warnings instead of rethrown, so a caller only sees null.
    logger.warn(strings.decrypt(1557373740 + 15946, -1557373740 - 15071, seed), e)
    return null
  }

  return try {
    // The transmission service is looked up on the EDT for the given session.
    val transmissionService = withContext(Dispatchers.EDT, BackendDiagnosticsUtilGetLogsFromBackendTransmissionHostClosure2x1(session))
    val request = FileTransmissionRequest(strings.decrypt(1557373740 + 15944, 1557373740 + 14491, seed), UUID.randomUUID())
    // The transfer is not awaited: handleAsync runs after success or failure and removes the zip,
    // while the identifiers are returned immediately.
    transmissionService.sendFileAsync(zippedLogsFile, request).handleAsync { _, _ -> zippedLogsFile.toPath().deleteTempDirectory() }
    LogFileData(request.name, request.uuid)
  }
  catch (e: Throwable) {
    logger.warn(strings.decrypt(1557373740 + 15946, -1557373740 - 15071, seed), e)
    null
  }
}

/**
 * The owner session is trusted implicitly; any other session needs an explicit OK from the local
 * user.
 */
private suspend fun askForLogCollection(projectId: RdProjectId?, session: ClientAppSession, clientDescription: String): Boolean {
  if (session.isOwner) return true
  // The dialog runs on the EDT under the local client id, so it is shown to the host user and not
  // to the requesting client.
  return withContext(Dispatchers.EDT + ClientId.localId.asContextElement()) {
    writeIntentReadAction {
      val seed = 28305236229920L.toInt()
      // The message receives the requesting client's name and the host's log directory path.
      val result = Messages.showOkCancelDialog(
        projectId?.toProject(),
        SplitBackendBundle.message(dialogStrings.decrypt(1401793650 - (-10659).toChar().code, -1401662580 + -(-10322).toChar().code, seed),
                                   clientDescription, PathManager.getLogPath()),
        PlatformSplitBundle.message(dialogStrings.decrypt(1401793650 - (-10661).toChar().code, 1401793650 - (-8726).toChar().code, seed)),
        SplitBackendBundle.message(dialogStrings.decrypt(1401793650 - (-10654).toChar().code, -1401662580 + -(-10521).toChar().code, seed)),
        CommonBundle.getCancelButtonText(),
        Messages.getWarningIcon()
      )
      // Only OK counts as consent; Cancel or closing the dialog returns false.
      result == Messages.OK
    }
  }
}

/**
 * Throws LogTransmissionException when the host returns no log request; otherwise the download
 * runs inside an indeterminate progress step handled by the closure.
 */
internal suspend fun getLogsFromClient(session: ClientAppSession): File {
  val seed = 46972728314661L.toInt()
  val host = BackendDiagnosticsHost.getInstance(session)
  val name = session.name

  val request = host.getLog()
                ?: throw LogTransmissionException(strings.decrypt(1329049800 - (-15381).toChar().code, -1329049800 - -(-2803).toChar().code, seed))

  return indeterminateStep(IdeBundle.message(strings.decrypt(1329049800 - (-15382).toChar().code, 1329049800 - (-963).toChar().code, seed)),
                           BackendDiagnosticsUtilGetLogsFromClientClosure2(request, name, session))
}

fun getFingerprints(): FingerprintsData {
  val fingerprintManager = FingerprintJsonManager()
  // Reads the project fingerprint file and keeps only each record's fingerprint value.
  val fingerprints = fingerprintManager.getFingerprints(fingerprintManager.projectFingerprintFilePath, true)
  return FingerprintsData(fingerprints.map { it.fingerprint })
}

/**
 * String constants kept in an encoded form; each one is decoded on first use and cached.
 */
private class EncodedStrings(
  size: Int,
  segments: List<Triple<String, Int, Int>>,
  segmentMask: IntArray,
  private val keyTable: IntArray,
  private val indexMask: Int,
) {
  /**
   * Filled in segment order by init; decoded holds per-index results so each entry is decoded at
   * most once per table under sequential use.
   */
  private val encoded = arrayOfNulls<String>(size)
  private val decoded = arrayOfNulls<String>(size)

  /**
   * Each segment packs several entries: the first entry's length comes from the triple, and each
   * character is XORed with segmentKey XOR segmentMask[j % 7], so position 8 uses segmentMask[1].
   */
  init {
    var count = 0
    for ((literal, segmentKey, firstLength) in segments) {
      var length = firstLength
      var start = 0
      while (true) {
        val chars = literal.substring(start, start + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (segmentKey xor segmentMask[j % 7])).toChar()
        }
        encoded[count++] = String(chars).intern()
        start += length
        // The loop stops once the read position reaches the end of the segment literal.
        if (start >= literal.length) break
        // each following entry is preceded by its length
        length = literal[start].code
        start++
      }
    }
  }

  /**
   * The index is the low 16 bits of id XOR key XOR indexMask. The entry's first character selects
   * a shift from keyTable, and two running keys, for even and odd positions, start from the low
   * and second bytes of seed XOR key minus that shift, wrapped into 0..255; a low byte of 10 with
   * shift 30 gives -20, which becomes 236.
   */
  fun decrypt(id: Int, seed: Int, key: Int): String {
    val index = (id xor key xor indexMask) and 0xffff
    decoded[index]?.let { return it }
    val chars = encoded[index]!!.toCharArray()
    val shift = keyTable[chars[0].code and 0xff]
    val mixed = seed xor key
    var evenKey = ((mixed and 0xff) - shift).let { if (it < 0) it + 256 else it }
    var oddKey = (((mixed and 0xffff) ushr 8) - shift).let { if (it < 0) it + 256 else it }
    for (j in chars.indices) {
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor evenKey).toChar()
        // The key is rotated right by 3 within 8 bits and mixed with the just-decoded character; a
        // key of 1 rotates to 32 before the XOR.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
      }
      else {
        chars[j] = (chars[j].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
      }
    }
    // Interning and caching mean repeated calls return the same String instance.
    val result = String(chars).intern()
    decoded[index] = result
    return result
  }
}
