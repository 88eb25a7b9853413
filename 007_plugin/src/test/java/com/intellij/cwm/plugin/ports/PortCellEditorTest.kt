/*
 * Tests the port editor and focus listener against a two-row model, where debug (5005) is the row
 * being edited and web (8080) already holds a number. The last test edits through a real JTable
 * that asks the model for its editor. It checks that a bad number keeps the editor open with a
 * tooltip, and that a good one is written back to the row.
 */
package com.intellij.cwm.plugin.ports

import com.intellij.ui.components.fields.ExtendableTextField
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.JTable
import javax.swing.table.TableCellEditor

class PortCellEditorTest {
  private val web = UiForwardedPort("8080", PortDirectionType.DIRECT)
  private val debug = UiForwardedPort("5005", PortDirectionType.DIRECT)
  private val model = CodeWithMePortsTableModel(listOf(web, debug))
  private val field = ExtendableTextField()
  private val editor = PortCellEditor(field, model, debug)

  @Test
  fun takesAFreePortAndKeepsAnUnchangedOne() {
    // 5005 is debug's own number, so it does not count as already forwarded.
    field.text = "5005"
    assertTrue(editor.stopCellEditing())
    field.text = "9000"
    assertTrue(editor.stopCellEditing())
    assertEquals("9000", debug.port)
  }

  @Test
  fun refusesABusyOrMalformedPort() {
    field.text = "8080"
    assertFalse(editor.stopCellEditing())
    // 70000 is above 65535, the largest allowed port.
    field.text = "70000"
    assertFalse(editor.stopCellEditing())
    assertEquals("5005", debug.port)
  }

  @Test
  fun aReversedRowTakingADirectRowsNumberIsDroppedOnFocusLostAndTheDirectRowStays() {
    val reversed = UiForwardedPort("9000", PortDirectionType.REVERSED)
    model.addRow(reversed)
    field.text = "8080"
    // focusLost is called directly with a null event; the reversed row now holding web's 8080 is
    // removed, while web stays.
    PortFocusListener(model, reversed, field).focusLost(null)
    assertEquals(listOf(web, debug), model.items)
  }

  @Test
  fun aTableEditsThePortThroughTheModelsEditorAndRefusesABadOne() {
    // the table the model is shown in asks the model for its port editor
    val table = object : JTable(model) {
      override fun getCellEditor(row: Int, column: Int): TableCellEditor =
        if (column == 0) this@PortCellEditorTest.model.getCellEditor(convertRowIndexToModel(row)) else super.getCellEditor(row, column)
    }
    assertTrue(model.isCellEditable(1, 0))
    assertFalse(model.isCellEditable(1, 1))
    assertFalse(table.editCellAt(1, 1))

    assertTrue(table.editCellAt(1, 0))
    val field = table.editorComponent as ExtendableTextField
    assertEquals("5005", field.text)
    assertTrue(field.focusListeners.any { it is PortFocusListener })
    field.text = "8080"
    assertFalse(table.cellEditor.stopCellEditing())
    assertEquals("Port 8080 is already forwarded", field.toolTipText)
    assertTrue(table.isEditing)
    field.text = "abc"
    assertFalse(table.cellEditor.stopCellEditing())
    // The leading space is trimmed, so 9001 is accepted and stored without it.
    field.text = " 9001"
    assertTrue(table.cellEditor.stopCellEditing())
    assertFalse(table.isEditing)
    assertEquals("9001", table.getValueAt(1, 0))
    assertEquals("9001", debug.port)
  }
}
