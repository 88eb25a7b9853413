package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.UniversalMarshaller
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.framework.list
import com.jetbrains.rd.framework.readEnum
import com.jetbrains.rd.framework.writeEnum

/** Which filters a client's console text goes through: the console filters, the stack-trace filters or both. */
enum class FilterKind { Console, StackTrace, All }

/** How a client draws a highlighter it is sent: its layer and whether typing at its edges extends it. */
data class HighlighterPropertiesModel(val layer: Int, val greedyToLeft: Boolean, val greedyToRight: Boolean)

/** A range the backend's filters found in a client's console text, drawn in the style named [styleKey]. */
sealed class FilterHighlighterModelBase {
  /**
   * Every subclass must supply these. write() sends them in a fixed order.
   */
  abstract val styleKey: String
  abstract val id: Long
  abstract val properties: HighlighterPropertiesModel
  abstract val start: Int
  abstract val end: Int

  /**
   * Layout: isHyperlink, the navigation flag (hyperlinks only), styleKey, id, layer, greedyToLeft,
   * greedyToRight, start, end. It must match write().
   */
  companion object : UniversalMarshaller<FilterHighlighterModelBase>(
    FilterHighlighterModelBase::class,
    { _, buffer ->
      val isHyperlink = buffer.readBoolean()
      /**
       * && short-circuits, so the second boolean is read only for hyperlinks; plain highlighters
       * write none.
       */
      val includeInOccurrenceNavigation = isHyperlink && buffer.readBoolean()
      val styleKey = buffer.readString()
      val id = buffer.readLong()
      /**
       * Order: layer, greedyToLeft, then greedyToRight.
       */
      val properties = HighlighterPropertiesModel(buffer.readInt(), buffer.readBoolean(), buffer.readBoolean())
      val start = buffer.readInt()
      val end = buffer.readInt()
      /**
       * The first flag alone picks the subclass.
       */
      if (isHyperlink) FilterHyperlinkModel(includeInOccurrenceNavigation, styleKey, id, properties, start, end)
      else FilterHighlighterModel(styleKey, id, properties, start, end)
    },
    { _, buffer, model -> model.write(buffer) })

  /**
   * A plain highlighter is written as false, styleKey, id, layer, greedyToLeft, greedyToRight,
   * start, end; a hyperlink as true, its navigation flag, then the same fields.
   */
  internal fun write(buffer: AbstractBuffer) {
    buffer.writeBoolean(this is FilterHyperlinkModel)
    // Present only after a true flag, matching the reader's short-circuit.
    if (this is FilterHyperlinkModel) buffer.writeBoolean(includeInOccurrenceNavigation)
    buffer.writeString(styleKey)
    buffer.writeLong(id)
    buffer.writeInt(properties.layer)
    buffer.writeBoolean(properties.greedyToLeft)
    buffer.writeBoolean(properties.greedyToRight)
    buffer.writeInt(start)
    buffer.writeInt(end)
  }
}

/** A highlighted range with no link. */
data class FilterHighlighterModel(
  override val styleKey: String,
  override val id: Long,
  override val properties: HighlighterPropertiesModel,
  override val start: Int,
  override val end: Int,
) : FilterHighlighterModelBase()

/** A hyperlink: the client asks the backend to follow it by sending it back. */
data class FilterHyperlinkModel(
  val includeInOccurrenceNavigation: Boolean,
  override val styleKey: String,
  override val id: Long,
  override val properties: HighlighterPropertiesModel,
  override val start: Int,
  override val end: Int,
) : FilterHighlighterModelBase() {
  /**
   * Reads through the base layout and casts, so a plain highlighter on the wire fails with a
   * ClassCastException.
   */
  companion object : UniversalMarshaller<FilterHyperlinkModel>(
    FilterHyperlinkModel::class,
    { ctx, buffer -> FilterHighlighterModelBase.read(ctx, buffer) as FilterHyperlinkModel },
    { _, buffer, model -> model.write(buffer) })
}

/** A client's console text and the filters to run over it. */
data class FilterContextModel(val text: String, val filterKind: FilterKind) {
  /**
   * Fields in order: text, then filterKind as an enum.
   */
  companion object : UniversalMarshaller<FilterContextModel>(
    FilterContextModel::class,
    { _, buffer -> FilterContextModel(buffer.readString(), buffer.readEnum()) },
    { _, buffer, model ->
      buffer.writeString(model.text)
      buffer.writeEnum(model.filterKind)
    })
}

/** A hyperlink a client follows, with the text and filters that found it. */
data class FilterNavigationModel(val text: String, val filterKind: FilterKind, val hyperlink: FilterHyperlinkModel) {
  /**
   * Fields in order: text, filterKind, then the hyperlink in the base layout.
   */
  companion object : UniversalMarshaller<FilterNavigationModel>(
    FilterNavigationModel::class,
    { ctx, buffer -> FilterNavigationModel(buffer.readString(), buffer.readEnum(), FilterHyperlinkModel.read(ctx, buffer)) },
    { ctx, buffer, model ->
      buffer.writeString(model.text)
      buffer.writeEnum(model.filterKind)
      FilterHyperlinkModel.write(ctx, buffer, model.hyperlink)
    })
}

/** The backend's console filters as a client uses them: it asks for the ranges in a text and follows hyperlinks. */
class FilterProviderModel {
  /**
   * Answers with every range found in the text, hyperlinks and plain highlighters mixed.
   */
  val applyFilter: RdCall<FilterContextModel, List<FilterHighlighterModelBase>> =
    RdCall(FilterContextModel, FilterHighlighterModelBase.list())
  /**
   * A followed hyperlink arrives here with its text and kind.
   */
  val navigate: RdSignal<FilterNavigationModel> = RdSignal(FilterNavigationModel)
}

/**
 * Every access on one solution returns the same model, created the first time.
 */
val Solution.filterProviderModel: FilterProviderModel
  get() = getOrCreateExtension(FilterProviderModel::class) { FilterProviderModel() }
