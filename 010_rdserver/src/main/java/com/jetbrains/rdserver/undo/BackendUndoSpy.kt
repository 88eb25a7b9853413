/*
 * Mirrors one project's undo-manager events into the patch engine of every connected remote client
 * session. A command start opens a patch session on the EDT and pushes a start descriptor.
 * Undoable actions added while that session is open push an action update naming the affected
 * files. A command finish pushes an update carrying a mapped group id, then a finish item, and
 * then closes the session. An undo or redo pushes a start-finish pair with an undo group id and
 * closes at once.
 */
package com.jetbrains.rdserver.undo

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.command.impl.UndoSpy
import com.intellij.openapi.command.impl.UndoableActionType
import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.command.undo.UndoableAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.actionSystem.DocCommandGroupId
import com.intellij.openapi.editor.actions.EditorActionUtil
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.jetbrains.rd.ide.model.RdCmdGroupId
import com.jetbrains.rd.ide.model.RdCmdItem
import com.jetbrains.rd.ide.model.RdDelGroupId
import com.jetbrains.rd.ide.model.RdDocGroupId
import com.jetbrains.rd.ide.model.RdEdtGroupId
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.RdIntGroupId
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorFinish
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorStart
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorUpdate
import com.jetbrains.rd.ide.model.RdPatchItem
import com.jetbrains.rd.ide.model.RdPatchUndoableActionUpdate
import com.jetbrains.rd.ide.model.RdStringGroupId
import com.jetbrains.rd.ide.model.RdTrnspGroupId
import com.jetbrains.rd.ide.model.RdUndoGroupId
import com.jetbrains.rd.ide.requests.RdPatchEngine
import com.jetbrains.rd.platform.getOrCreateRdProjectId
import com.jetbrains.rdserver.editors.textControlId
import com.jetbrains.rdserver.requests.BackendPatchEngineHost
import com.jetbrains.rdserver.requests.engine
import com.jetbrains.rdserver.vfs.bind

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jetbrains.annotations.ApiStatus

/**
 * Bound to one project: every callback first compares its project argument with this one, so
 * events from other projects are dropped before any session is touched.
 */
@ApiStatus.Experimental
class BackendUndoSpy(private val project: Project) : UndoSpy {

  override fun commandStarted(project: Project?, undoConfirmationPolicy: UndoConfirmationPolicy) {
    if (this.project != project || isUndoRedoBackendFirstInProgress()) return
    // A missing command name becomes an empty string, so the concatenated session and descriptor
    // labels never contain the text "null".
    val currentCommandName = CommandProcessor.getInstance().currentCommandName ?: ""
    withStartSession(decodeString(-956474976, 956495366, 98909758341547L.toInt()) + currentCommandName) { session ->
      val rdProjectId = project.getOrCreateRdProjectId()
      // A transparent action in progress is marked with a transparent group id at start; otherwise
      // the group id is left null until the finish update supplies the real one.
      val commandGroupId = if (CommandProcessor.getInstance().isUndoTransparentActionInProgress) RdTrnspGroupId() else null
      pushChange(session, RdCmdItem(RdPatchCmdDescriptorStart(
        decodeString(-1775839591, 1775835101, 69004720426650L.toInt()) + currentCommandName,
        commandGroupId,
        rdProjectId
      )))
    }
  }

  /**
   * Runs only for sessions whose patch engine already has an open session, so an action is
   * reported only inside a command that commandStarted has opened.
   */
  override fun undoableActionAdded(project: Project?, action: UndoableAction, type: UndoableActionType) {
    if (this.project != project || isUndoRedoBackendFirstInProgress()) return
    withSession { session ->
      val affectedDocs = action.affectedDocuments?.mapNotNull { doc ->
        getFileId(session, doc!!)
      }?.toList()
      // A non-null but empty list means either no affected document could be mapped to a file id,
      // or the action listed none, so nothing is pushed. A null list is still sent as null.
      if (affectedDocs != null && affectedDocs.isEmpty()) return@withSession
      pushChange(session, RdCmdItem(RdPatchUndoableActionUpdate(
        type.toString(),
        affectedDocs,
        action.isGlobal,
        project.getOrCreateRdProjectId()
      )))
    }

  }

  override fun commandFinished(project: Project?, commandName: String?, commandGroupId: Any?, isTransparent: Boolean) {
    if (this.project != project || isUndoRedoBackendFirstInProgress()) return
    // Pushes the descriptor update and the finish item inside the open session; withCloseSession
    // runs this block before closing, so both items land in the session being closed.
    withCloseSession(decodeString(1104565444, -1104553162, 50430401432776L.toInt()) + CommandProcessor.getInstance().currentCommandName) { session ->
      pushChange(session, RdCmdItem(RdPatchCmdDescriptorUpdate(
        decodeString(-529162129, 529140421, 32912863541354L.toInt()) + commandName,
        getGroupId(session, commandGroupId, isTransparent),
        project.getOrCreateRdProjectId()
      )))
      pushChange(session, RdCmdItem(RdPatchCmdDescriptorFinish(project.getOrCreateRdProjectId())))
    }
  }

  override fun undoRedoPerformed(project: Project?, editor: FileEditor?, isUndo: Boolean) {
    if (this.project != project || !isBackendFirstUndoSupported() || undoManager().isFrontendRequestProcessing) return
    // Only text editors expose a text control id; other file editors give null here.
    val textControlId = (editor as? TextEditor)?.editor?.textControlId
    // A non-text editor is skipped entirely, while a null editor proceeds with a null control id
    // in the undo group id.
    if (editor != null && textControlId == null) return
    val rdProjectId = project.getOrCreateRdProjectId()
    withStartSession(decodeString(-1095243886, 1095251662, 32234824826781L.toInt())) { session ->
      pushChange(session, RdCmdItem(RdPatchCmdDescriptorStart("", RdUndoGroupId(textControlId, isUndo), rdProjectId)))
      pushChange(session, RdCmdItem(RdPatchCmdDescriptorFinish(rdProjectId)))
    }
    // Closes the session opened just above, with nothing further pushed, so each undo or redo
    // forms a self-contained start-finish session.
    withCloseSession(decodeString(-1095243885, -1095249054, 32234824826781L.toInt())) { }
  }

  override fun commandMergerFlushed(project: Project?) {
  }

  /**
   * Delegates to the backend undo manager; a null result lets the caller's mapNotNull drop
   * documents that have no file id for this session.
   */
  private fun getFileId(session: ClientAppSession, docRef: DocumentReference): RdFileId? {
    return undoManager().getFileId(session, docRef)
  }

  /**
   * Checks run in a fixed order: transparency wins over any group object, identity checks for the
   * editor's edit and delete groups come before the type checks, and a DocCommandGroupId or any
   * unrecognised object yields null.
   */
  private fun getGroupId(session: ClientAppSession, commandGroupId: Any?, isTransparent: Boolean): RdCmdGroupId? {
    if (isTransparent) {
      return RdTrnspGroupId()
    }
    if (commandGroupId === EditorActionUtil.EDIT_COMMAND_GROUP) {
      return RdEdtGroupId()
    }
    if (commandGroupId === EditorActionUtil.DELETE_COMMAND_GROUP) {
      return RdDelGroupId()
    }
    if (commandGroupId is DocCommandGroupId) {
      return null
    }
    if (commandGroupId is String) {
      return RdStringGroupId(commandGroupId)
    }
    if (commandGroupId is Int) {
      return RdIntGroupId(commandGroupId)
    }
    if (commandGroupId is Document) {
      return getDocumentGroupId(session, commandGroupId)
    }
    return null
  }

  /**
   * Null when the document has no backing virtual file or that file cannot be bound to the given
   * client session.
   */
  private fun getDocumentGroupId(session: ClientAppSession, document: Document): RdDocGroupId? {
    val file = FileDocumentManager.getInstance().getFile(document) ?: return null
    val fileId = file.bind(session) ?: return null
    return RdDocGroupId(fileId)
  }

  /**
   * Builds a session label from the given name and the client id, then starts the patch session
   * inside transaction, lock and modal wrappers before running the block.
   */
  private fun withStartSession(name: String, block: (ClientAppSession) -> Unit) {
    withSession (isStart = true) { session ->
      val clientId = session.clientId
      val sessionName = decodeString(1335823905, -1335841295, 24093430683174L.toInt()) + name +
                        decodeString(1335823904, -1335835749, 24093430683174L.toInt()) + clientId
      // UNDISPATCHED makes the coroutine begin executing in the calling thread immediately, up to
      // its first suspension, instead of being queued on the EDT.
      BackendPatchEngineHost.getInstance(session).scope.launch(Dispatchers.EDT + ClientId.coroutineContext(), CoroutineStart.UNDISPATCHED) {
        backendUnderTransactionSuspend(session, sessionName) {
          session.startSession(sessionName) {
            backendTransactionLock(it) {
              backendUnderModalSuspend {
                block(session)
              }
            }
          }
        }
      }
    }
  }

  /**
   * Runs the block first and only then closes the engine's current session, so anything the block
   * pushes belongs to the session being closed.
   */
  private fun withCloseSession(name: String, block: (ClientAppSession) -> Unit) {
    withSession { session ->
      block(session)
      val engine = session.engine
      val clientId = session.clientId
      engine.closeCurrentSession(decodeString(-1235863835, 1235862449, 112443479666428L.toInt()) + name +
                                 decodeString(-1235863836, -1235863234, 112443479666428L.toInt()) + clientId)
    }
  }

  /**
   * Visits every remote client session of the application; with isStart false, sessions without an
   * open patch session are skipped.
   */
  private fun withSession (isStart: Boolean = false, block: (ClientAppSession) -> Unit) {
    ClientSessionsUtil.forEachSession(application, ClientKind.REMOTE) { session ->
      // Non-start work only runs while the session's patch engine has an open session
      if (isStart || (session.engine as RdPatchEngine).currentSession != null) {
        block(session)
      }
    }
  }

  /**
   * Assumes an open engine session, because items are pushed into its current change scope.
   */
  private fun pushChange(session: ClientAppSession, step: RdPatchItem) {
    session.engine.currentChangeScope.pushChange(step)
  }

  /**
   * While this returns false, isUndoRedoBackendFirstInProgress reports false and undoRedoPerformed
   * returns before sending anything.
   */
  private fun isBackendFirstUndoSupported(): Boolean = false

  /**
   * The cast requires the project's UndoManager to be a BackendUndoManager; any other
   * implementation throws ClassCastException.
   */
  private fun undoManager(): BackendUndoManager = UndoManager.getInstance(project) as BackendUndoManager

  /**
   * Consulted only when backend-first undo is supported; then any undo or redo in progress
   * suppresses command and action forwarding.
   */
  private fun isUndoRedoBackendFirstInProgress(): Boolean {
    if (!isBackendFirstUndoSupported()) return false
    if (undoManager().isUndoInProgress) return true
    if (undoManager().isRedoInProgress) return true
    return false
  }

  companion object {
    private val encodedStrings: Array<String?> = unpackStrings()
    /**
     * Per-index cache of decoded strings; decodeString fills each slot on its first use and reuses
     * it afterwards.
     */
    private val decodedStrings = arrayOfNulls<String>(20)
    private val BACKEND_COMMAND_PREFIX: String = decodeString(-877554858, -877528128, 138161385507660L.toInt())

    // Splits the packed string data into length-prefixed segments and unmasks each one.
    private fun unpackStrings(): Array<String?> {
      // Each character of a segment is XORed with the current mask combined with one of these
      // seven values, cycling by position.
      val segmentKeys = intArrayOf(98, 104, 24, 105, 97, 108, 97)
      val strings = arrayOfNulls<String>(20)
      var count = 0
      var blob = ""
      // The first segment length is seven; each later length is read from the character that
      // follows the previous segment.
      var segmentLength = 7
      var mask = 69
      var lastBlob = false
      var pos = -1
      while (true) {
        pos++
        val chars = blob.substring(pos, pos + segmentLength).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (mask xor segmentKeys[j % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        pos += segmentLength
        if (pos < blob.length) {
          segmentLength = blob[pos].code
          continue
        }
        // After the second blob is exhausted the collected strings are returned; after the first,
        // the loop switches to the second blob with a new length and mask.
        if (lastBlob) return strings
        blob = ""
        segmentLength = 'P'.code
        mask = 30
        lastBlob = true
        pos = -1
      }
    }

    private val substitutionTable = intArrayOf(
      34, 170, 118, 223, 154, 92, 36, 242, 32, 7,
      46, 44, 24, 68, 131, 230, 197, 119, 43, 127,
      158, 124, 250, 41, 251, 9, 193, 121, 72, 229,
      164, 65, 187, 73, 204, 168, 123, 33, 113, 218,
      58, 240, 178, 64, 195, 12, 161, 31, 231, 165,
      122, 134, 213, 52, 61, 190, 172, 144, 226, 238,
      137, 75, 77, 156, 205, 136, 55, 254, 157, 62,
      96, 129, 199, 76, 28, 191, 78, 11, 253, 128,
      21, 198, 159, 152, 135, 26, 196, 112, 82, 189,
      16, 126, 252, 111, 81, 4, 133, 63, 227, 102,
      95, 185, 59, 210, 141, 147, 120, 2, 220, 153,
      14, 151, 18, 243, 150, 25, 13, 221, 235, 35,
      167, 162, 233, 67, 106, 200, 214, 15, 88, 171,
      103, 60, 183, 50, 29, 117, 255, 107, 115, 177,
      51, 54, 149, 234, 0, 110, 84, 98, 20, 6,
      143, 232, 30, 216, 209, 186, 69, 246, 17, 91,
      108, 37, 22, 80, 188, 181, 132, 247, 166, 70,
      138, 27, 192, 87, 53, 42, 179, 93, 105, 86,
      89, 99, 56, 208, 184, 5, 249, 23, 228, 79,
      85, 142, 97, 114, 201, 173, 212, 217, 90, 174,
      66, 241, 145, 169, 215, 125, 19, 104, 3, 45,
      148, 211, 48, 219, 175, 194, 71, 146, 38, 57,
      180, 1, 207, 182, 49, 140, 160, 248, 176, 74,
      203, 222, 130, 116, 206, 202, 39, 8, 163, 40,
      245, 225, 239, 139, 244, 237, 101, 10, 47, 155,
      94, 236, 100, 83, 109, 224
    )

    // Decrypts the table entry selected by the given keys once and caches the result.
    private fun decodeString(indexKey: Int, mixKey: Int, seed: Int): String {
      // Only the low 16 bits of the combined keys select the cache slot.
      val index = (indexKey xor seed xor 0xffff9809.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The first encoded character's low byte picks a substitution value that is subtracted
        // from both running keys.
        val tableKey = substitutionTable[chars[0].code and 0xff]
        val mix = mixKey xor seed
        // Subtraction wraps into 0..255; for example, a low byte of 10 with a table value of 30
        // gives -20, corrected to 236.
        var evenKey = (mix and 0xff) - tableKey
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mix and 0xffff) ushr 8) - tableKey
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each character, its key is rotated right
        // by three bits within a byte and XORed with the decoded character, so every output
        // depends on all earlier characters of the same parity.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          } else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

}
