/*
 * Builds one patch for a remote client session that holds the starting text and caret position of
 * the listed text controls, then queues markup recovery for their documents and editors on the UI
 * thread. BackendEditorHost maps each TextControlId to its BackendEditorSynchronizer.
 * getEditorStates reads that map twice: once while the accumulating patch session is open and once
 * later in invokeLater. An editor must go through bind before its caret can be sent, and caret
 * items can only be pushed while a patch session is open. Message strings come from a table that
 * is unpacked once at load and decoded lazily, one slot at a time, into a cache.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectionBridge
import com.jetbrains.rd.ide.document.PatchEngineDocumentSynchronizer
import com.jetbrains.rd.ide.model.RdCaretItem
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rdserver.daemon.BackendMarkupHost
import com.jetbrains.rdserver.document.toSynchronizerOrNull
import com.jetbrains.rdserver.requests.engine
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentHashMap

// Per-position mask applied to every entry of the packed string tables.
private val STRING_MASK = intArrayOf(47, 101, 107, 109, 46, 111, 59)

// Key offsets selected by the first character of an encoded entry.
private val KEY_OFFSETS = intArrayOf(
  16, 214, 247, 151, 90, 29, 119, 147, 223, 126,
  37, 153, 54, 8, 105, 43, 166, 224, 208, 100,
  131, 66, 22, 158, 193, 162, 101, 109, 219, 34,
  222, 190, 248, 26, 169, 194, 188, 141, 14, 113,
  176, 139, 244, 9, 76, 120, 167, 181, 235, 143,
  218, 92, 81, 5, 67, 102, 1, 201, 229, 80,
  12, 198, 217, 172, 69, 155, 243, 145, 187, 157,
  170, 98, 192, 225, 233, 200, 179, 165, 77, 121,
  221, 47, 103, 159, 15, 136, 73, 49, 212, 32,
  135, 230, 185, 183, 210, 209, 55, 86, 68, 35,
  33, 140, 70, 3, 154, 163, 241, 178, 144, 65,
  177, 72, 48, 112, 134, 39, 234, 146, 19, 211,
  199, 59, 38, 116, 87, 10, 36, 28, 228, 184,
  107, 40, 215, 88, 25, 231, 21, 240, 124, 196,
  50, 249, 160, 71, 189, 110, 20, 118, 175, 0,
  11, 161, 156, 83, 255, 7, 226, 216, 137, 46,
  236, 60, 232, 245, 24, 191, 94, 132, 237, 117,
  133, 41, 127, 56, 63, 18, 51, 74, 64, 84,
  238, 99, 251, 4, 75, 27, 62, 95, 242, 91,
  138, 96, 174, 23, 180, 114, 115, 182, 42, 152,
  250, 52, 197, 206, 142, 129, 171, 150, 130, 220,
  239, 85, 106, 89, 93, 111, 252, 125, 61, 254,
  123, 108, 195, 17, 227, 203, 13, 205, 253, 168,
  204, 78, 58, 2, 97, 104, 30, 53, 148, 31,
  6, 122, 79, 207, 44, 202, 164, 82, 186, 173,
  45, 213, 149, 128, 57, 246
)

/**
 * Filled once when the file loads; decodeString reads entries by slot and caches each result in
 * decodedStrings, whose 17 slots match the entry count.
 */
private val encodedStrings: Array<String?> = unpackStrings()
private val decodedStrings = arrayOfNulls<String>(17)

private val LOG = logger<BackendEditorHost>()

/**
 * The caller must pass a non-empty ids list, though the assert checks it only when assertions are
 * enabled. The result is the patch built inside the accumulating session; any throwable is logged
 * and then rethrown.
 */
internal suspend fun getEditorStates(session: ClientAppSession, ids: List<TextControlId>): RdPatch {
  val seed = 134592848585453L
  assert(ids.isNotEmpty()) { decodeString(1458415890 + 5421, 1458415890 + 21290, seed.toInt()) }
  LOG.warn(decodeString(1458415890 + 5420, 1458415890 + 20334, seed.toInt()) + session.clientId +
           decodeString(1458415890 + 5419, 1458415890 + 2279, seed.toInt()) + ids)

  val patch = try {
    val host = BackendEditorHost.getInstance(session)
    val engine = session.engine
    val token = decodeString(1458415890 + 5418, -1458415890 - -8873, seed.toInt())
    engine.softAssertThereIsNoActivePatch(decodeString(1458415890 + 5417, -1458415890 - 1357, seed.toInt()))
    // Captured before opening so that cleanup closes only a patch that this call left active,
    // never one that was already open.
    val hadActivePatch = engine.hasActivePatch

    val result = try {
      // use closes the accumulating session on exit, whether the block returns normally or throws.
      engine.openAccumulatingSession(false, token).use { sessionToken ->
        // The logger's class is resolved reflectively.
        val lookupArguments = ReflectionBridge.noArgs()
        val lookupMethod = ReflectionBridge.method(-2210078365708948270L, seed)
        val lookup = try {
          lookupMethod.invoke(null, *lookupArguments)
        }
        catch (e: InvocationTargetException) {
          // Unwraps the reflective wrapper so callers see the exception the invoked method
          // actually threw.
          throw e.targetException
        }
        val classArguments = ReflectionBridge.noArgs()
        val classMethod = ReflectionBridge.method(-2222286188373060472L, seed)
        val loggerClass = try {
          classMethod.invoke(lookup, *classArguments) as Class<*>
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
        // The class obtained reflectively sets the category under which getOrLogException below
        // reports failures.
        val logger = Logger.getInstance(loggerClass)

        // A failure while pushing starting state is logged and swallowed, so the patch is still
        // built from everything pushed before the failure.
        runCatching {
            sessionToken.session.changeScope
            for (id in ids) {
              // An id with no document synchronizer is skipped entirely. Only a
              // PatchEngineDocumentSynchronizer sends starting text, and a caret is sent only for
              // ids registered through BackendEditorHost.bind.
              val synchronizer = id.documentId.toSynchronizerOrNull(session) ?: continue
              (synchronizer as? PatchEngineDocumentSynchronizer)?.sendInitialTextChange()

              val editorSynchronizer = host.tryGetSynchronizer(id) ?: continue
              editorSynchronizer.sendInitialCaretState()
            }
          }.getOrLogException(logger)

        // Turns everything pushed during this session into the returned patch and empties the
        // session.
        sessionToken.session.buildPatchAndClear()
      }
    }
    catch (t: Throwable) {
      // A patch left active by this call is reported and closed
      if (!hadActivePatch && engine.hasActivePatch) {
        logger<PatchEngine>().error(decodeString(1458415890 + 5412, 1458415890 + 2620, seed.toInt()))
        // Loops because more than one nested session may still be open; each close is tagged with
        // this call's token.
        while (engine.hasActivePatch) {
          engine.closeCurrentSession(decodeString(1458415890 + 5411, 1458415890 - 7706, seed.toInt()) + token)
        }
      }
      throw t
    }
    // The same check runs after a normal return; any patch still active once use has closed the
    // session is reported and drained.
    if (!hadActivePatch && engine.hasActivePatch) {
      logger<PatchEngine>().error(decodeString(1458415890 + 5414, -1458415890 - 2003, seed.toInt()))
      while (engine.hasActivePatch) {
        engine.closeCurrentSession(decodeString(1458415890 + 5413, -1458415890 - 19932, seed.toInt()) + token)
      }
    }

    // Runs after the patch is returned; if the session has been disposed by then, nothing is
    // recovered.
    application.invokeLater {
      if (session.isDisposed) return@invokeLater

      // Sets collapse repeated ids, so each document and each editor recovers its markup only
      // once.
      val documents = HashSet<Document>()
      val editors = HashSet<Editor>()
      for (id in ids) {
        val synchronizer = id.documentId.toSynchronizerOrNull(session) ?: continue
        documents.add(synchronizer.document)
        val editorSynchronizer = host.tryGetSynchronizer(id) ?: continue
        editors.add(editorSynchronizer.editor)
      }

      val markupHost = BackendMarkupHost.getInstance(session)
      for (document in documents) {
        // A document can appear in several projects of the session, so a contributor is looked up
        // for each project.
        session.projectSessions.forEach {
          markupHost.getContributor(document, it.project)?.recoverMarkupState()
        }
      }
      for (editor in editors) {
        markupHost.getContributor(editor)?.recoverMarkupState()
      }
    }
    result
  }
  catch (t: Throwable) {
    LOG.warn(decodeString(1458415890 + 5409, -1458415890 - 383, seed.toInt()))
    throw t
  }
  LOG.warn(decodeString(1458415890 + 5410, 1458415890 + 19515, seed.toInt()))
  return patch
}

/** The text editors a remote client is shown (per-client application service), by the ids the client knows them by. */
class BackendEditorHost(private val session: ClientAppSession) {
  /**
   * Read both inside the patch session and on the UI thread in getEditorStates, and written by
   * bind.
   */
  private val synchronizers = ConcurrentHashMap<TextControlId, BackendEditorSynchronizer>()

  /** Shows [editor] to the client as [id]; the synchronizers of editors closed since are let go. */
  fun bind(editor: Editor, id: TextControlId): BackendEditorSynchronizer {
    // Pruning happens only here, so entries for closed editors stay in the map until the next
    // bind.
    synchronizers.values.removeIf { it.editor.isDisposed }
    // Stores the id on the editor itself; textControlIdForSession reads it back and accepts it
    // only if this host maps that id to the same editor.
    TEXT_CONTROL_ID.set(editor, id)
    // Binding an id that is already present replaces its earlier synchronizer.
    return BackendEditorSynchronizer(session, id, editor).also { synchronizers[id] = it }
  }

  fun tryGetSynchronizer(id: TextControlId): BackendEditorSynchronizer? = synchronizers[id]

  companion object {
    fun getInstance(session: ClientAppSession): BackendEditorHost = session.getService(BackendEditorHost::class.java)

    /** The id [session]'s client knows [editor] by; null when the editor is not shown to that client. */
    fun textControlIdForSession(editor: Editor, session: ClientAppSession): TextControlId? =
      editor.textControlId?.takeIf { getInstance(session).tryGetSynchronizer(it)?.editor === editor }
  }
}

/** Keeps a client's text control in step with the backend's editor. */
class BackendEditorSynchronizer(private val session: ClientAppSession, val id: TextControlId, val editor: Editor) {
  /** Sends where the caret is, in the open patch session. */
  fun sendInitialCaretState() {
    // Pushes onto the engine's current change scope, so it must run while a patch session is open,
    // as it does in getEditorStates.
    session.engine.currentChangeScope.pushChange(RdCaretItem(id, editor.caretModel.offset))
  }
}

// Splits the packed tables into their entries; after each entry comes the length of the next one.
private fun unpackStrings(): Array<String?> {
  // The 17 here must match the size of decodedStrings, since decodeString indexes both arrays by
  // the same slot.
  val entries = arrayOfNulls<String>(17)
  val count = unpackSegment("", 27, 16, entries, 0)
  unpackSegment("", 13, 100, entries, count)
  return entries
}

/**
 * Entries sit back to back: the first length is firstLength, and each later length is the char
 * just after the previous entry. Each char is XORed with key xor STRING_MASK[i % 7]; for key 16
 * and i = 0 that is 16 xor 47 = 63. It returns the next free index so a second segment can
 * continue from there.
 */
private fun unpackSegment(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
  var count = start
  var length = firstLength
  var offset = 0
  while (true) {
    val chars = packed.substring(offset, offset + length).toCharArray()
    for (i in chars.indices) {
      chars[i] = (chars[i].code xor (key xor STRING_MASK[i % 7])).toChar()
    }
    target[count++] = String(chars).intern()
    offset += length
    // The loop ends once the offset reaches the end of the packed text.
    if (offset >= packed.length) return count
    length = packed[offset].code
    offset++
  }
}

// Decodes an entry of the string table once and caches the result.
private fun decodeString(index: Int, key: Int, seed: Int): String {
  // The slot is index xor seed xor 0x5cd2, cut to 16 bits; the callers' index arithmetic has to
  // land in 0..16, or the array access throws.
  val slot = (index xor seed xor 0x5cd2) and 0xffff
  if (decodedStrings[slot] == null) {
    val chars = encodedStrings[slot]!!.toCharArray()
    // The low 8 bits of the entry's first char choose an offset. The even-position key is the low
    // byte of key xor seed minus that offset, and the odd-position key uses the second byte; a
    // negative result wraps, so 10 − 16 becomes 250.
    val offset = KEY_OFFSETS[chars[0].code and 0xff]
    val mixed = key xor seed
    var evenKey = (mixed and 0xff) - offset
    if (evenKey < 0) evenKey += 256
    var oddKey = ((mixed and 0xffff) ushr 8) - offset
    if (oddKey < 0) oddKey += 256
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // After each char, its key is rotated right by 3 within a byte and XORed with the decoded
        // char, so every key depends on all earlier chars of the same parity.
        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    // Cached per slot, so later calls for this slot return the stored string without decoding
    // again.
    decodedStrings[slot] = String(chars).intern()
  }
  return decodedStrings[slot]!!
}
