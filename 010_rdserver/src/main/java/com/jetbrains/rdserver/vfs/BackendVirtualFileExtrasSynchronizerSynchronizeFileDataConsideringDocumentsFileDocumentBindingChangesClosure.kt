package com.jetbrains.rdserver.vfs

import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.channels.ProducerScope

/**
 * Creates a dedicated [com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener] that notifies when a virtual file is bound or unbound to/from a document.
 */
internal class BackendVirtualFileExtrasSynchronizerSynchronizeFileDataConsideringDocumentsFileDocumentBindingChangesClosure(
    private val virtualFile: VirtualFile,
) : suspend (ProducerScope<Unit>) -> FileDocumentBindingListener {

    override suspend fun invoke(scope: ProducerScope<Unit>): FileDocumentBindingListener {
        scope.trySend(Unit)
        return FileDocumentBindingChangeListener(virtualFile, scope)
    }
}
