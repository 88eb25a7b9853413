package com.jetbrains.rdserver.daemon

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.HighlighterLayer
import com.jetbrains.rd.ide.model.HighlighterPropertiesModel

/** The highlighters the backend registers for its clients. */
object BackendHighlighterRegistrationsHost {
  /** How a client draws a highlighter of style [key] when nothing else is said: on the syntax layer, not greedy. */
  fun createDefaultProperties(key: TextAttributesKey): HighlighterPropertiesModel =
    HighlighterPropertiesModel(HighlighterLayer.SYNTAX, greedyToLeft = false, greedyToRight = false)
}

/** A text style as a client names it: by the key's external name. */
fun TextAttributesKey.toModel(): String = externalName
