// Stand-in for the rd platform: keeps a document in step with a client's copy of it.
package com.jetbrains.rd.ide.document

import com.intellij.openapi.editor.Document

interface DocumentSynchronizer {
  val document: Document
}
