package com.jetbrains.rdserver.daemon

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/** Sends the highlighters of a document (in a project) or of an editor to a client. */
interface BackendMarkupContributor {
  /** Sends the client all the highlighters again, as after its copy was rebuilt. */
  fun recoverMarkupState()
}

/** The markup a remote client is sent (per-client application service): a contributor per document and project, per editor. */
class BackendMarkupHost {
  private val documentContributors = ConcurrentHashMap<Pair<Document, Project>, BackendMarkupContributor>()
  private val editorContributors = ConcurrentHashMap<Editor, BackendMarkupContributor>()

  fun addContributor(document: Document, project: Project, contributor: BackendMarkupContributor) {
    // The key is the document and project together, so one document open in two projects has two
    // contributors. A later call for the same pair replaces the earlier contributor.
    documentContributors[document to project] = contributor
  }

  fun addContributor(editor: Editor, contributor: BackendMarkupContributor) {
    // A later contributor for the same editor replaces the earlier one.
    editorContributors[editor] = contributor
  }

  fun getContributor(document: Document, project: Project): BackendMarkupContributor? = documentContributors[document to project]

  fun getContributor(editor: Editor): BackendMarkupContributor? = editorContributors[editor]

  companion object {
    fun getInstance(session: ClientAppSession): BackendMarkupHost = session.getService(BackendMarkupHost::class.java)
  }
}
