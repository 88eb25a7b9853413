/*
 * Feeds clients a file's indent options as bytes. getValues turns code style change notifications
 * on the project's message bus into a flow. Each value is mapped to the file's current indent
 * options and encoded, and values that yield no options are dropped. The bus subscription lasts
 * only as long as the flow is collected.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileCustomDataProvider
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsListener
import com.intellij.psi.codeStyle.CommonCodeStyleSettings
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** Sends a file's indent options to the clients that show it: now, and again each time the project's code style changes. */
class IndentOptionsVirtualFileCustomDataProvider : VirtualFileCustomDataProvider<ByteArray> {
  /**
   * The id names this kind of file data.
   */
  override val id: String
    get() = "indentOptions"

  override val version: Int
    get() = 1

  override fun getValues(project: Project, virtualFile: VirtualFile): Flow<ByteArray> {
    // callbackFlow keeps the bus connection open until collection stops. awaitClose then
    // disconnects it, so no listener is left on the project's bus.
    val settingsChanges: Flow<CodeStyleSettings?> = callbackFlow {
      val listener = IndentOptionsVirtualFileCustomDataProviderGetValuesClosure(project, virtualFile)(this)
      val connection = project.messageBus.connect()
      connection.subscribe(CodeStyleSettingsListener.TOPIC, listener)
      awaitClose { connection.disconnect() }
    }
    return IndentOptionsVirtualFileCustomDataProviderGetValuesInlinedMapNotNullClosure(settingsChanges, virtualFile, project)
  }
}

/** The indent options as the client reads them: sizes first, then the flags. */
internal fun CommonCodeStyleSettings.IndentOptions.encode(): ByteArray {
  // The layout is four big-endian 4-byte ints (indent, continuation, tab, label indent) followed
  // by five one-byte booleans, 21 bytes in all. For example, an indent size of 4 starts the array
  // with 00 00 00 04.
  val bytes = ByteArrayOutputStream()
  DataOutputStream(bytes).use { out ->
    out.writeInt(INDENT_SIZE)
    out.writeInt(CONTINUATION_INDENT_SIZE)
    out.writeInt(TAB_SIZE)
    out.writeInt(LABEL_INDENT_SIZE)
    out.writeBoolean(USE_TAB_CHARACTER)
    out.writeBoolean(SMART_TABS)
    out.writeBoolean(LABEL_INDENT_ABSOLUTE)
    out.writeBoolean(USE_RELATIVE_INDENTS)
    out.writeBoolean(KEEP_INDENTS_ON_EMPTY_LINES)
  }
  // Read after the use block has closed the stream, so every field has been written.
  return bytes.toByteArray()
}
