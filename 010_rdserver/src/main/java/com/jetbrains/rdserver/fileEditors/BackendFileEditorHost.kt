/*
 * Builds the remote models for a tab's editors and records each editor under an id made of the
 * tab's id and its provider's editor type id, so later requests carrying that id resolve back to
 * the FileEditor. A tab's models are made concurrently, one child coroutine per editor, which is
 * why the map is concurrent.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.jetbrains.rd.ide.model.FileEditorIdAndModel
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import com.jetbrains.rd.ide.model.RdFileEditorId
import com.jetbrains.rd.ide.model.RdFileEditorModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.ConcurrentHashMap

/** The file editors a remote client is shown in a project (per-client project service), by the ids it knows them by. */
class BackendFileEditorHost(private val session: ClientProjectSession) {
  private val editors = ConcurrentHashMap<RdFileEditorId, FileEditor>()

  /** The models of a tab's editors, made side by side. */
  suspend fun createEditorCompositeModel(compositeId: RdFileEditorCompositeId, composite: EditorComposite): List<FileEditorIdAndModel> =
    coroutineScope {
      // If any editor's model fails, awaitAll and coroutineScope propagate the first failure and
      // cancel the rest.
      composite.allEditorsWithProviders
        .map { async(block = BackendFileEditorHostCreateEditorCompositeModelEditorModelsClosure1x1x1(this@BackendFileEditorHost, compositeId, it)) }
        .awaitAll()
    }

  suspend fun createEditorModelAsync(compositeId: RdFileEditorCompositeId, provider: FileEditorWithProvider): FileEditorIdAndModel {
    // Two editors of one tab whose providers share an editor type id get the same key, and the
    // later one replaces the earlier in the map.
    val id = RdFileEditorId(compositeId, provider.provider.editorTypeId)
    editors[id] = provider.fileEditor
    return FileEditorIdAndModel(id, RdFileEditorModel(provider.provider.editorTypeId))
  }

  fun getEditor(id: RdFileEditorId): FileEditor? = editors[id]

  companion object {
    fun getInstance(session: ClientProjectSession): BackendFileEditorHost = session.getService(BackendFileEditorHost::class.java)
  }
}
