/*
 * Computes a ctrl-click hyperlink highlight inside a read action by converting the protocol mode,
 * querying the platform's ctrl-mouse data at the requested offset and returning a range with its
 * hint text.
 */
package com.jetbrains.rdserver.codeInsight

import com.intellij.codeInsight.navigation.getCtrlMouseData
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.IndexNotReadyException
import com.intellij.psi.PsiFile
import com.jetbrains.rd.ide.model.HyperlinkHighlightingArgs
import com.jetbrains.rd.ide.model.HyperlinkHighlightingResult
import com.jetbrains.rd.ide.model.HyperlinkHighlightingResultBase
import com.jetbrains.rdserver.toRdTextRange
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class BackendHyperlinkFetcherImpl : BackendHyperlinkFetcher {
  override suspend fun fetch(editor: Editor, psiFile: PsiFile, args: HyperlinkHighlightingArgs): HyperlinkHighlightingResultBase? =
    readAction {
      try {
        // A mode with no IntelliJ counterpart gives null, so the next fetcher gets a turn.
        val mode = args.mode.toIntelliJ() ?: return@readAction null
        val info = getCtrlMouseData(mode, editor, psiFile, args.offset) ?: return@readAction null
        val text = info.hintText ?: return@readAction null
        // Only the first range is reported.
        HyperlinkHighlightingResult(info.ranges[0].toRdTextRange(), text)
      } catch (e: IndexNotReadyException) {
        // While indexes are unavailable, a non-null dumb-mode result is returned, which ends the
        // fetcher loop.
        createDumbModeHyperlinkResult()
      }
    }
}
