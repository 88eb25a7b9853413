/*
 * Listens to the document behind a completion text field and, after every change, gives the panel
 * its full text to update the self-type context.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers

import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.ui.dsl.builder.Cell
import com.intellij.util.textCompletion.TextFieldWithCompletion

class RubyTypeRenderersConfigurableUiMyNodeTypeRendererPanelTypeChangeListenerClosure internal constructor(
  private val panel: RubyTypeRenderersConfigurableUi.MyNodeTypeRendererPanel,
  private val cell: Cell<out TextFieldWithCompletion>
) : DocumentListener {
  override fun documentChanged(event: DocumentEvent) {
    // The text comes from the cell's component, not the event, so the panel gets the whole current
    // type string.
    val text = cell.component.text
    panel.updateSelfTypeContext(text)
  }
}
