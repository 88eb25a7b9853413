package com.jetbrains.rdserver.document

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.document.DocumentSynchronizer
import com.jetbrains.rd.ide.model.RdDocumentId
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The documents a remote client has copies of (per-client application service), by the ids the client knows them by. */
class BackendDocumentHost {
  private val synchronizers = ConcurrentHashMap<RdDocumentId, DocumentSynchronizer>()
  /**
   * Copy-on-write, so listeners may be added or removed while an add is notifying them.
   */
  private val listeners = CopyOnWriteArrayList<BackendDocumentHostListener>()

  fun addSynchronizer(id: RdDocumentId, synchronizer: DocumentSynchronizer) {
    // A later synchronizer for the same id replaces the earlier one. Listeners hear of it only
    // after the map holds it, so they can look it up.
    synchronizers[id] = synchronizer
    for (listener in listeners) listener.documentSyncStateChanged(id)
  }

  fun addListener(listener: BackendDocumentHostListener) {
    listeners.add(listener)
  }

  fun removeListener(listener: BackendDocumentHostListener) {
    listeners.remove(listener)
  }

  fun getSynchronizer(id: RdDocumentId): DocumentSynchronizer? = synchronizers[id]

  companion object {
    fun getInstance(session: ClientAppSession): BackendDocumentHost = session.getService(BackendDocumentHost::class.java)
  }
}

/** What keeps the client's copy of this document in step; null when the client has none. */
fun RdDocumentId.toSynchronizerOrNull(session: ClientAppSession): DocumentSynchronizer? =
  BackendDocumentHost.getInstance(session).getSynchronizer(this)
