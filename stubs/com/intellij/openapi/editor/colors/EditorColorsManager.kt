// Stand-in for the host platform: the editor color schemes. The one scheme here uses the JDK's monospaced font at 13.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.util.messages.Topic
import java.awt.Color
import java.awt.Font

class EditorColorsManager private constructor() {
  /** The editor font: family, size and the sub-families of its regular and bold faces. */
  class FontPreferences(val fontFamily: String, private val size: Float) {
    val regularSubFamily: String? get() = null
    val boldSubFamily: String? get() = null

    fun getSize2D(family: String): Float = size
  }

  class Scheme : EditorColorsScheme {
    /** The scheme here holds no colours. */
    override fun getColor(key: ColorKey?): Color? = null

    fun getFontPreferences(): FontPreferences = FontPreferences(Font.MONOSPACED, 13f)

    /** The key whose style in this scheme is [attributes]: the scheme here holds no styles, so there is none. */
    fun tryRecoverKey(attributes: TextAttributes?): TextAttributesKey? = null

    /** The style of [key] in this scheme: the scheme here holds no styles. */
    fun getAttributes(key: TextAttributesKey?): TextAttributes? = null
  }

  val globalScheme: Scheme = Scheme()

  companion object {
    @JvmField
    val TOPIC: Topic<EditorColorsListener> = Topic(EditorColorsListener::class.java)

    private val instance = EditorColorsManager()

    @JvmStatic
    fun getInstance(): EditorColorsManager = instance
  }
}
