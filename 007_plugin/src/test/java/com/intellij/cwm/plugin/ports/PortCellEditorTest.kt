package com.intellij.cwm.plugin.ports

import com.intellij.ui.components.fields.ExtendableTextField
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PortCellEditorTest {
  private val web = UiForwardedPort("8080", PortDirectionType.DIRECT)
  private val debug = UiForwardedPort("5005", PortDirectionType.DIRECT)
  private val model = CodeWithMePortsTableModel(listOf(web, debug))
  private val field = ExtendableTextField()
  private val editor = PortCellEditor(field, model, debug)

  @Test
  fun takesAFreePortAndKeepsAnUnchangedOne() {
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
    field.text = "70000"
    assertFalse(editor.stopCellEditing())
    assertEquals("5005", debug.port)
  }

  @Test
  fun aReversedRowTakingADirectRowsNumberIsDroppedOnFocusLostAndTheDirectRowStays() {
    val reversed = UiForwardedPort("9000", PortDirectionType.REVERSED)
    model.addRow(reversed)
    field.text = "8080"
    PortFocusListener(model, reversed, field).focusLost(null)
    assertEquals(listOf(web, debug), model.items)
  }
}
