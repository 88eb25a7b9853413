package com.jetbrains.rdserver

import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.ide.model.uiautomation.RichTextModel

/** The text with the style given, for a remote UI control. */
fun String.toRichText(attributes: SimpleTextAttributes): RichTextModel = RichTextModel(this, attributes)

/** The text in [foreground] (the default colour when null), for a remote UI control. */
fun String.toRichText(foreground: java.awt.Color?): RichTextModel =
  RichTextModel(this, if (foreground == null) SimpleTextAttributes.REGULAR_ATTRIBUTES else SimpleTextAttributes(java.awt.Font.PLAIN, foreground))

/** The plain text, for a remote UI control. */
fun String.toRichAttributedText(): RichTextModel = toRichText(SimpleTextAttributes.REGULAR_ATTRIBUTES)
