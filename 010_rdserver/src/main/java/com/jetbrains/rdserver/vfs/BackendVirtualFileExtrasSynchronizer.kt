/*
 * Keeps one remote client's extras model filled with values from every custom data provider, for
 * each file it is asked to track. Two callback flows are merged into one trigger stream: one fed
 * by document binding changes on the application message bus, one by the document host's listener.
 * The binding closure sends one signal when it is set up, so the first sync runs without waiting
 * for an event. Each sync binds the file to a protocol id and runs one collector per provider.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileCustomDataProvider
import com.jetbrains.rd.ide.model.RdVirtualFileExtraKey
import com.jetbrains.rd.ide.model.virtualFileExtrasModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.document.BackendDocumentHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

internal val logger: Logger = logger<BackendVirtualFileExtrasSynchronizer>()

/**
 * Convenience function for [Flow.collectLatest] on [CoroutineScope.launch]
 */
internal fun <T> Flow<T>.collectLatestIn(scope: CoroutineScope, action: suspend (value: T) -> Unit) {
  // collectLatest cancels the running action when a new value arrives; the launch lets the call
  // return at once, and collection lasts until scope is cancelled.
  scope.launch { collectLatest(action) }
}

/** Sends a remote client the extra data of its files in a project (per-client project service), from every provider. */
class BackendVirtualFileExtrasSynchronizer(private val session: ClientProjectSession, private val scope: CoroutineScope) {
  /**
   * Sends [virtualFile]'s extra data now, and again whenever a document is bound to the file or unbound from it, or the
   * client's copy of its document changes state.
   */
  fun synchronizeFileDataConsideringDocuments(virtualFile: VirtualFile) {
    val bindingChanges = callbackFlow {
      val listener = BackendVirtualFileExtrasSynchronizerSynchronizeFileDataConsideringDocumentsFileDocumentBindingChangesClosure(virtualFile)(this)
      // The connection hears bindings for every file; the listener keeps only those for this one.
      val connection = ApplicationManager.getApplication().messageBus.connect()
      connection.subscribe(FileDocumentBindingListener.TOPIC, listener)
      // The subscription lasts until collection stops, which happens when scope is cancelled.
      awaitClose { connection.disconnect() }
    }
    val syncStateChanges = callbackFlow {
      val listener = BackendVirtualFileExtrasSynchronizerSynchronizeFileDataConsideringDocumentsDocumentSyncStateChangesClosure(virtualFile)(this)
      val documentHost = BackendDocumentHost.getInstance(session.appSession)
      documentHost.addListener(listener)
      awaitClose { documentHost.removeListener(listener) }
    }
    // A new signal cancels the running sync, along with its provider collectors, before the sync
    // starts again.
    merge(bindingChanges, syncStateChanges).collectLatestIn(scope) { synchronizeFileData(virtualFile) }
  }

  private suspend fun synchronizeFileData(virtualFile: VirtualFile) {
    // A file that cannot be bound to an id is skipped, and its existing entries are left as they
    // are.
    val fileId = virtualFile.bind(session.appSession) ?: return
    val model = session.protocolModel.virtualFileExtrasModel
    // Returns only after every provider's flow completes or the run is cancelled.
    coroutineScope {
      for (provider in VirtualFileCustomDataProvider.EP_NAME.extensionList) {
        launch {
          provider.getValues(session.project, virtualFile).collect { value ->
            val key = RdVirtualFileExtraKey(fileId, provider.id, provider.version)
            // A null value removes the client's entry for this file, provider id and version.
            if (value != null) model.values[key] = value else model.values.remove(key)
          }
        }
      }
    }
  }
}
