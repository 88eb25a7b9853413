/*
 * Turns document sync-state notifications into signals on a producer channel: each notice whose
 * document's file URL equals virtualFile's offers one Unit to scope, and notices for other files
 * are ignored.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import kotlinx.coroutines.channels.ProducerScope

/** Notifies when the client's copy of [virtualFile]'s document changes state. */
internal class BackendVirtualFileExtrasSynchronizerSynchronizeFileDataConsideringDocumentsDocumentSyncStateChangesClosure1x1(
  private val virtualFile: VirtualFile,
  private val scope: ProducerScope<Unit>,
) : BackendDocumentHostListener {
  override fun documentSyncStateChanged(documentId: RdDocumentId) {
    // trySend never suspends, so if the channel cannot take the value the signal is dropped rather
    // than holding up the listener.
    if (documentId.fileId.url == virtualFile.url) scope.trySend(Unit)
  }
}
