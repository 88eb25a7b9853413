// Stand-in for the remote UI framework: text with a style (the host's text attributes).
package com.jetbrains.ide.model.uiautomation

import com.intellij.ui.SimpleTextAttributes

class RichTextModel(val text: String, val attributes: SimpleTextAttributes)
