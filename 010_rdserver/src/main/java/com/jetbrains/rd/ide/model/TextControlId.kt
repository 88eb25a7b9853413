package com.jetbrains.rd.ide.model

/** A document as the protocol names it. */
data class RdDocumentId(val fileId: RdFileId)

/** A text editor shown to a client: the document it shows and its number among that document's editors. */
data class TextControlId(val documentId: RdDocumentId, val editorNumber: Int)
