/*
 * Edits a port cell and lets the edit finish only if the number is unchanged or owner.checkPort
 * returns null.
 */
package com.intellij.cwm.plugin.ports

import com.intellij.ui.components.fields.ExtendableTextField
import javax.swing.DefaultCellEditor

class PortCellEditor(private val cellEditor: ExtendableTextField,
                     private val owner: CodeWithMePortsTableModel,
                     private val port: UiForwardedPort) : DefaultCellEditor(cellEditor) {
  override fun stopCellEditing(): Boolean {
    // Empty or non-numeric text gives null here, which skips the shortcut and goes on to
    // checkPort.
    val asNumber = cellEditor.text?.toIntOrNull()
    // Stop editing if we leave cell away w/o changes
    if (asNumber != null && port.port.toIntOrNull() == asNumber) {
      return super.stopCellEditing()
    }
    // Returning false makes Swing keep the editor open, so the edit is not committed.
    if (owner.checkPort(port, cellEditor.text, cellEditor) != null) {
      return false
    }
    return super.stopCellEditing()
  }
}
