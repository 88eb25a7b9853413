// Stand-in for the host platform: the actions run on documents when they are saved.
package com.intellij.ide.actionsOnSave.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.roots.ProjectFileIndex
import kotlinx.coroutines.runBlocking

class ActionsOnSaveFileDocumentManagerListener {
  /** An action on save that changes the saved document's text. */
  abstract class DocumentUpdatingActionOnSave {
    abstract val presentableName: String

    abstract fun isEnabledForProject(project: Project): Boolean

    abstract suspend fun updateDocument(project: Project, document: Document)
  }

  companion object {
    private val EP_NAME = ExtensionPointName.create<Any>("com.intellij.actionOnSave")

    /** Runs each registered action on save that an open project enables on the documents of that project's files. */
    @JvmStatic
    fun runActionsOnSave(documents: List<Document>) {
      for (project in ProjectManager.getInstance().openProjects) {
        val own = documents.filter { document ->
          FileDocumentManager.getInstance().getFile(document)?.let { ProjectFileIndex.getInstance(project).isInContent(it) } == true
        }
        if (own.isEmpty()) continue
        for (action in EP_NAME.extensionList.filterIsInstance<DocumentUpdatingActionOnSave>()) {
          if (action.isEnabledForProject(project)) runBlocking { own.forEach { action.updateDocument(project, it) } }
        }
      }
    }
  }
}
