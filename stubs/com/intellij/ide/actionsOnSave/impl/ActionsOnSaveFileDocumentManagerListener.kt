// Stand-in for the host platform: the actions run on documents when they are saved.
package com.intellij.ide.actionsOnSave.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project

class ActionsOnSaveFileDocumentManagerListener {
  /** An action on save that changes the saved document's text. */
  abstract class DocumentUpdatingActionOnSave {
    abstract val presentableName: String

    abstract fun isEnabledForProject(project: Project): Boolean

    abstract suspend fun updateDocument(project: Project, document: Document)
  }
}
