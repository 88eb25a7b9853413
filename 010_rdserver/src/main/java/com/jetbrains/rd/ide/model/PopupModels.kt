package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

/** The side of its anchor a popup prefers. */
enum class BePopupPosition { Below, Above, AtLeft, AtRight }

/** Where a client shows a popup or balloon. */
abstract class BePopupPositionContext(val position: BePopupPosition?)

/** A point on the client's screen. */
class BePopupPositionPointContext(val x: Int, val y: Int, position: BePopupPosition?) : BePopupPositionContext(position)

/** At the caret of an editor shown to the client. */
open class BePopupPositionEditorContext(val textControlId: TextControlId, position: BePopupPosition?) : BePopupPositionContext(position)

/** A place in an editor's text. */
data class BeEditorAnchor(val line: Int, val column: Int, val leansForward: Boolean)

/** At a place in the text of an editor shown to the client. */
class BePopupPositionEditorAnchorContext(val anchor: BeEditorAnchor, textControlId: TextControlId, position: BePopupPosition?) :
  BePopupPositionEditorContext(textControlId, position)

/** At a line of the gutter of an editor shown to the client. */
class BePopupPositionEditorGutterContext(val line: Int, val textControlId: TextControlId, position: BePopupPosition?) :
  BePopupPositionContext(position)

/** How a balloon looks besides its content. */
data class BeBalloonSettings(val title: String?)

/**
 * A balloon as a client shows it: its content and settings, where it is; the client tells when it hid (and whether
 * with OK), the backend when its layout is to be computed again.
 */
class BeBalloon(val content: BeControl, val settings: BeBalloonSettings) {
  /**
   * This starts as null, so a balloon has no place until a context is set.
   */
  val context: IProperty<BePopupPositionContext?> = Property(null)
  /**
   * It fires true when the balloon was hidden with OK, false otherwise.
   */
  val hideWithResult: ISignal<Boolean> = Signal()
  /**
   * It carries no data; only the firing matters.
   */
  val updateLayout: ISignal<Unit> = Signal()
}

/** The popups and balloons shown to a client, by id. */
class PopupUiModel {
  /**
   * Each id maps to at most one balloon, so putting a balloon under an existing id replaces the
   * old one.
   */
  val beBalloons: IMutableViewableMap<Int, BeBalloon> = ViewableMap()
}
