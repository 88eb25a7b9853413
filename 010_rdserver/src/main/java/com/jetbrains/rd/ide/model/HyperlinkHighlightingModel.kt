package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.UniversalMarshaller
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.readEnum
import com.jetbrains.rd.framework.writeEnum

/** A range of a document's text. */
data class RdTextRange(val startOffset: Int, val endOffset: Int)

/** What a client's ctrl-click (or its variants) over code goes to; [None] goes nowhere. */
enum class HyperlinkHighlightingMode { None, Declaration, TypeDeclaration, Implementation }

/** A client's ctrl-hover: the editor, the offset under the mouse and what the click would go to. */
data class HyperlinkHighlightingArgs(val textControlId: TextControlId, val offset: Int, val mode: HyperlinkHighlightingMode) {
  /**
   * The read order mirrors the write below field by field: file URL, editor number, offset, then
   * mode. Changing the order on one side only makes every call misread.
   */
  companion object : UniversalMarshaller<HyperlinkHighlightingArgs>(
    HyperlinkHighlightingArgs::class,
    { _, buffer ->
      HyperlinkHighlightingArgs(TextControlId(RdDocumentId(RdFileId(buffer.readString())), buffer.readInt()), buffer.readInt(), buffer.readEnum())
    },
    { _, buffer, args ->
      buffer.writeString(args.textControlId.documentId.fileId.url)
      buffer.writeInt(args.textControlId.editorNumber)
      buffer.writeInt(args.offset)
      buffer.writeEnum(args.mode)
    })
}

/** What the backend answers a ctrl-hover with. */
sealed class HyperlinkHighlightingResultBase {
  /**
   * A leading flag tells the two cases apart. True is followed by start, end and hint text; false
   * carries nothing more and reads back as the dumb-mode object.
   */
  companion object : UniversalMarshaller<HyperlinkHighlightingResultBase>(
    HyperlinkHighlightingResultBase::class,
    { _, buffer ->
      if (buffer.readBoolean()) HyperlinkHighlightingResult(RdTextRange(buffer.readInt(), buffer.readInt()), buffer.readString())
      else HyperlinkHighlightingDumbModeResult
    },
    { _, buffer, result ->
      buffer.writeBoolean(result is HyperlinkHighlightingResult)
      // Only a real result writes a body, so the reader must not look for one after a false flag.
      if (result is HyperlinkHighlightingResult) {
        buffer.writeInt(result.range.startOffset)
        buffer.writeInt(result.range.endOffset)
        buffer.writeString(result.hintText)
      }
    })
}

/** The range to underline and the hint to show. */
data class HyperlinkHighlightingResult(val range: RdTextRange, val hintText: String) : HyperlinkHighlightingResultBase()

/** The indexes are being built: nothing can be found yet. */
object HyperlinkHighlightingDumbModeResult : HyperlinkHighlightingResultBase()

/** A client's ctrl-hovers, answered by the backend. */
class HyperlinkHighlightingModel {
  /**
   * The answer is nullable on top of the dumb-mode case, so a call can also come back with no
   * result at all.
   */
  val highlight: RdCall<HyperlinkHighlightingArgs, HyperlinkHighlightingResultBase?> =
    RdCall(HyperlinkHighlightingArgs, HyperlinkHighlightingResultBase.nullable())
}

/**
 * There is one model per solution: the first access creates it and later ones return the same
 * instance.
 */
val Solution.hyperlinkHighlightingModel: HyperlinkHighlightingModel
  get() = getOrCreateExtension(HyperlinkHighlightingModel::class) { HyperlinkHighlightingModel() }
