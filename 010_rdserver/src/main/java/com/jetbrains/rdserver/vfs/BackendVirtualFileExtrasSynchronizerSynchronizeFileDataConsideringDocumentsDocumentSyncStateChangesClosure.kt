/*
 * Adapts a producer scope into a BackendDocumentHostListener for one file, so the sync-state
 * callback flow can register that listener with the document host and receive its signals. Unlike
 * the binding closure, it sends nothing when created.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import kotlinx.coroutines.channels.ProducerScope

/**
 * Creates a dedicated [com.jetbrains.rdserver.document.BackendDocumentHostListener] that notifies when the document's synchronization state changes.
 */
internal class BackendVirtualFileExtrasSynchronizerSynchronizeFileDataConsideringDocumentsDocumentSyncStateChangesClosure(
    private val virtualFile: VirtualFile,
) : suspend (ProducerScope<Unit>) -> BackendDocumentHostListener {

    override suspend fun invoke(scope: ProducerScope<Unit>): BackendDocumentHostListener =
        BackendVirtualFileExtrasSynchronizerSynchronizeFileDataConsideringDocumentsDocumentSyncStateChangesClosure1x1(virtualFile, scope)
}
