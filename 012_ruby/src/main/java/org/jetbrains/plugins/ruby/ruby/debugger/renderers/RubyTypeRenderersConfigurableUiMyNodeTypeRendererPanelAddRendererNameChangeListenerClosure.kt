/*
 * Sends each edit of a renderer-name text field to the configurable UI, so the current renderer's
 * name follows the typed text.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers

import com.intellij.ui.DocumentAdapter
import com.intellij.ui.components.JBTextField
import javax.swing.event.DocumentEvent

class RubyTypeRenderersConfigurableUiMyNodeTypeRendererPanelAddRendererNameChangeListenerClosure internal constructor(
  private val textField: JBTextField,
  private val ui: RubyTypeRenderersConfigurableUi
) : DocumentAdapter() {
  override fun textChanged(e: DocumentEvent) {
    // Reads the whole field text, not the event's change.
    val newName = textField.text
    ui.updateCurrentRendererName(newName)
  }
}
