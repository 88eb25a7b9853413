// Stand-in for the rd platform: a document synchronizer whose changes go out through a client's patch engine.
package com.jetbrains.rd.ide.document

import com.intellij.openapi.editor.Document
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.RdDocumentTextItem
import com.jetbrains.rd.ide.requests.PatchEngine

class PatchEngineDocumentSynchronizer(
  override val document: Document,
  val documentId: RdDocumentId,
  private val engine: PatchEngine,
) : DocumentSynchronizer {
  /** Sends the whole text, as the client's first copy of it, in the open patch session. */
  fun sendInitialTextChange() {
    engine.currentChangeScope.pushChange(RdDocumentTextItem(documentId, document.text))
  }
}
