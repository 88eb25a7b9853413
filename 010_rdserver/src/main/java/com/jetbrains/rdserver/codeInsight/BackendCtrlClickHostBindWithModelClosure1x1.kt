/*
 * Resolves the editor's file to a PSI file under a read lock, then asks each registered backend
 * hyperlink fetcher in turn for a ctrl-click highlighting result for the given arguments.
 */
package com.jetbrains.rdserver.codeInsight

import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.psi.PsiManager
import com.jetbrains.rd.ide.model.HyperlinkHighlightingArgs
import com.jetbrains.rd.ide.model.HyperlinkHighlightingResultBase
import kotlinx.coroutines.CoroutineScope

internal class BackendCtrlClickHostBindWithModelClosure1x1(
  private val editor: Editor?,
  private val host: BackendCtrlClickHost,
  private val args: HyperlinkHighlightingArgs,
) : suspend (CoroutineScope) -> HyperlinkHighlightingResultBase? {
  override suspend fun invoke(scope: CoroutineScope): HyperlinkHighlightingResultBase? {
    val file = readAction {
      (editor as? EditorEx)?.virtualFile?.let { PsiManager.getInstance(host.session.project).findFile(it) }
    }
    // A null editor, an editor that is not EditorEx, or one with no virtual or PSI file yields no
    // result.
    if (editor == null || file == null) return null

    // The first fetcher that yields a result wins
    for (fetcher in BackendCtrlClickHost.EP_NAME.extensionList) {
      // A fetcher returning null is skipped; the result is null when none answer.
      return fetcher.fetch(editor, file, args) ?: continue
    }
    return null
  }
}
