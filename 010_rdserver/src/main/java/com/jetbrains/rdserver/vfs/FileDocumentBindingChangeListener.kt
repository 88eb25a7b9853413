/*
 * Forwards application-wide file and document binding events into a callback flow, keeping only
 * those that involve one file. For example, when a document moves from file A to file B, a
 * listener for either A or B sends one signal.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.channels.ProducerScope

internal class FileDocumentBindingChangeListener(
    private val virtualFile: VirtualFile,
    private val scope: ProducerScope<Unit>,
) : FileDocumentBindingListener {

    /**
     * trySend never suspends, and a failed send is ignored; an event matching on both sides still
     * sends only once.
     */
    override fun fileDocumentBindingChanged(document: Document, oldFile: VirtualFile?, file: VirtualFile?) {
        if (file == virtualFile) {
            // Document was bound to the file
            scope.trySend(Unit)
        } else if (oldFile == virtualFile) {
            // Document was detached from the file
            scope.trySend(Unit)
        }
    }
}
