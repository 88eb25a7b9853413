package com.jetbrains.rdserver.document

import com.jetbrains.rd.ide.model.RdDocumentId

/** Hears a client's copy of a document change state: the client gets one, or loses it. */
interface BackendDocumentHostListener {
  /**
   * Called once the synchronizer for documentId can already be looked up.
   */
  fun documentSyncStateChanged(documentId: RdDocumentId)
}
