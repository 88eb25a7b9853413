package com.jetbrains.rdserver.codeInsight

import com.intellij.codeInsight.navigation.CtrlMouseAction
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import com.jetbrains.rd.ide.model.HyperlinkHighlightingArgs
import com.jetbrains.rd.ide.model.HyperlinkHighlightingDumbModeResult
import com.jetbrains.rd.ide.model.HyperlinkHighlightingMode
import com.jetbrains.rd.ide.model.HyperlinkHighlightingResultBase

/** Finds what a client's ctrl-hover in [editor] points at; null when it finds nothing (the next fetcher is asked). */
interface BackendHyperlinkFetcher {
  suspend fun fetch(editor: Editor, psiFile: PsiFile, args: HyperlinkHighlightingArgs): HyperlinkHighlightingResultBase?
}

/** The host's ctrl-click action for the client's mode; none for [HyperlinkHighlightingMode.None]. */
fun HyperlinkHighlightingMode.toIntelliJ(): CtrlMouseAction? = when (this) {
  // The when is exhaustive over the enum. A mode added on the model side fails to compile until it
  // is mapped here.
  HyperlinkHighlightingMode.None -> null
  HyperlinkHighlightingMode.Declaration -> CtrlMouseAction.DECLARATION
  HyperlinkHighlightingMode.TypeDeclaration -> CtrlMouseAction.TYPE_DECLARATION
  HyperlinkHighlightingMode.Implementation -> CtrlMouseAction.IMPLEMENTATION
}

/** The answer while the indexes are being built. */
fun createDumbModeHyperlinkResult(): HyperlinkHighlightingResultBase = HyperlinkHighlightingDumbModeResult
