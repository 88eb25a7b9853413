/*
 * Saves all unsaved documents to disk, suspending until a write action on the EDT finishes.
 */
package com.jetbrains.rdserver.connection

import com.intellij.openapi.application.edtWriteAction
import com.intellij.openapi.fileEditor.FileDocumentManager

internal object SaveAllDocuments {
  suspend fun saveAll() {
    edtWriteAction {
      FileDocumentManager.getInstance().saveAllDocuments()
    }
  }
}
