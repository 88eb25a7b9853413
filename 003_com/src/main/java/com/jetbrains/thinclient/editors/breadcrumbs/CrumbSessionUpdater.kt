/*
 * Sets an editor's backend breadcrumbs session to the offset given at construction, and quietly
 * does nothing if the editor has no text control model or crumbs session.
 */
package com.jetbrains.thinclient.editors.breadcrumbs

import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.editor.getCrumbsSession
import com.jetbrains.rd.ide.model.CrumbSession
import com.jetbrains.rdclient.document.getTextControlModel

internal class CrumbSessionUpdater(
  private val editor: Editor,
  private val offset: Int,
) {
  fun update() {
    ThinClientBreadcrumbsCollector.crumbsTags()
    val textControlModel = getTextControlModel(editor) ?: return
    val crumbsSession = textControlModel.getCrumbsSession() ?: return
    // The second field of the new session is always 0.
    crumbsSession.set(CrumbSession(offset, 0))
  }
}
