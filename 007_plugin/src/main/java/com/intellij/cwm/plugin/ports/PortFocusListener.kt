/*
 * When the port field loses focus, its text is rechecked, and a row is removed if checkPort
 * returns non-null.
 */
package com.intellij.cwm.plugin.ports

import com.intellij.ui.components.fields.ExtendableTextField
import java.awt.event.FocusEvent
import java.awt.event.FocusListener

class PortFocusListener(private val owner: CodeWithMePortsTableModel,
                        private val port: UiForwardedPort,
                        private val cellEditor: ExtendableTextField)
  : FocusListener {
  override fun focusGained(e: FocusEvent?) {}
  override fun focusLost(e: FocusEvent?) {
    // Matches the first item whose port parses to the same number; if neither parses, null equals
    // null and that also matches.
    val already = owner.items.find { it.port.toIntOrNull() == port.port.toIntOrNull() }
    if ((owner.checkPort(port, cellEditor.text, cellEditor) != null)) {
      // When nothing matched, no row is removed.
      already?.also { owner.removeRow(owner.indexOf(it)) }
      return
    }
  }
}
