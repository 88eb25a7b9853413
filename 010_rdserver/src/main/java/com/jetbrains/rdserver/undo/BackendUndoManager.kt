package com.jetbrains.rdserver.undo

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.command.impl.UndoManagerImpl
import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rdserver.vfs.bind

/** The backend's undo manager of a project (service override): it knows the files of undoable actions by their client ids. */
class BackendUndoManager(project: Project) : UndoManagerImpl(project) {
  /** Whether an undo or redo a client asked for is being done. */
  @Volatile
  var isFrontendRequestProcessing: Boolean = false

  /** The id [session]'s client knows the file of [reference] by. */
  fun getFileId(session: ClientAppSession, reference: DocumentReference): RdFileId? {
    // A reference without a file falls back to its document's file. The result is null when
    // neither yields a file.
    val file = reference.file ?: reference.document?.let { FileDocumentManager.getInstance().getFile(it) } ?: return null
    // The result is also null once the file is no longer valid.
    return file.bind(session)
  }
}
