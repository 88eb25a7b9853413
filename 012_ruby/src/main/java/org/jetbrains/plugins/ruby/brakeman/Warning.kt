/*
 * Holds one Brakeman warning as reported and maps it onto the editor. getTextRange turns the
 * warning's line number into a document range, trimming whitespace elements at both ends unless
 * the file is plain text. getHighlightSeverity reads the severity the inspection stores for this
 * warning's confidence.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.codeInspection.util.InspectionMessage
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PlainTextTokenTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.elementType
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.startOffset
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil
import kotlin.math.max
import kotlin.math.min

data class Warning(
  val file: String,
  val line: Int,
  val confidence: Confidence,
  val fingerprint: String,
  val link: String,
  @NlsSafe val message: String,
  val warningCode: Int,
  @InspectionMessage val warningType: String,
  val checkName: String?,
  @NlsContexts.Tooltip val code: String?,
  val cweId: List<Int>?
) {
  @InspectionMessage
  fun toResultTreeMessage() = "$line - $warningType"

  fun getTextRange(psiFile: PsiFile, document: Document): TextRange {
    val startLineOffset = document.getLineStartOffset(line - 1)
    val endLineOffset = document.getLineEndOffset(line - 1)

    // A plain-text file gets the whole line without trimming.
    if (psiFile.isPlainText()) {
      return TextRange(startLineOffset, endLineOffset)
    }

    // Trim leading and trailing whitespace elements of the line
    val nonWhiteSpaceStartOffset = findNonWhitespaceElementAt(psiFile, startLineOffset, PsiElement::getNextSibling)?.startOffset ?: startLineOffset
    // Walks backward from the line end, so trailing spaces and the newline element are skipped.
    val nonWhiteSpaceEndOffset = findNonWhitespaceElementAt(psiFile, endLineOffset, PsiElement::getPrevSibling)?.endOffset ?: endLineOffset

    // Clamping keeps the range inside the line when the found element starts earlier or ends
    // later.
    val newStartOffset = max(startLineOffset, nonWhiteSpaceStartOffset)
    val newEndOffset = min(endLineOffset, nonWhiteSpaceEndOffset)
    // On a blank line the two searches can cross, so the whole line is used instead.
    if (newStartOffset > newEndOffset) return TextRange(startLineOffset, endLineOffset)
    return TextRange(newStartOffset, newEndOffset)
  }

  private fun findNonWhitespaceElementAt(psiFile: PsiFile, offset: Int, next: (PsiElement) -> PsiElement?): PsiElement? {
    var nodeAt = psiFile.findElementAt(offset)
    // Yields null when siblings run out, and the caller then keeps the raw line offset.
    while (nodeAt != null && nodeAt.isWhitespace()) nodeAt = next(nodeAt)
    return nodeAt
  }

  /**
   * Counts both platform whitespace and Ruby's own space tokens.
   */
  private fun PsiElement.isWhitespace() = this is PsiWhiteSpace || RubySpaceUtil.isAnySpace(this)

  private fun PsiElement.isPlainText() = this.elementType == PlainTextTokenTypes.PLAIN_TEXT

  fun getHighlightSeverity(brakemanInspection: BrakemanInspection): BrakemanHighlightSeverity = confidence.inspectionSettingsProperty.get(brakemanInspection)

}
