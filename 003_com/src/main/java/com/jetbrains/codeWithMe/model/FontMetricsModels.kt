package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.ide.model.LxTextAntiAliasing
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

/** Which font a metric is taken from. */
enum class FontType { UI, Editor, Monospaced }

/** What a font metric depends on: the font, its style and size, the monitor scale and the rendering hints. */
data class FontMetricsKey(
  val fontType: FontType,
  val style: Int,
  val fontSize: Float,
  val monitorScale: Float,
  val antiAliasing: LxTextAntiAliasing,
  val fractionalMetrics: Boolean,
)

/** The advances of the ASCII characters and of two wide characters (a CJK ideograph and a Hangul syllable). */
class CharacterAdvances(val ascii: FloatArray, val multiByte1: Float, val multiByte2: Float)

/** The advances measured for one key. */
class FontMetrics(val key: FontMetricsKey, val advances: CharacterAdvances)

/** How the frontend renders text, and the font metrics it measured, so the backend can lay text out the same way. */
class RemoteTextRenderingProperties(
  val uiAntiAliasing: LxTextAntiAliasing,
  val uiFractionalMetrics: Boolean,
  val editorAntiAliasing: LxTextAntiAliasing,
  val editorFractionalMetrics: Boolean,
  val fontMetrics: List<FontMetrics>,
)

/** A backend's remote-control session with this frontend: the text rendering the frontend reports to it. */
class RemoteControlSession {
  /**
   * Starts as null until text rendering properties are set. An IProperty keeps its last value for
   * later readers.
   */
  val textRenderingProperties: IProperty<RemoteTextRenderingProperties?> = Property(null)
  /**
   * A Signal keeps no value. Only subscribers present when it fires receive the list.
   */
  val additionalFontMetrics: ISignal<List<FontMetrics>> = Signal()
}
