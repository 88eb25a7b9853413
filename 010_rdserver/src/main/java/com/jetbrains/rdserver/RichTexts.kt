package com.jetbrains.rdserver

import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.ide.model.uiautomation.RichTextModel

/** The text with the style given, for a remote UI control. */
fun String.toRichText(attributes: SimpleTextAttributes): RichTextModel = RichTextModel(this, attributes)
