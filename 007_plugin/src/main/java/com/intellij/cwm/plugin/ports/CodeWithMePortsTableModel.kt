package com.intellij.cwm.plugin.ports

import com.intellij.ui.components.fields.ExtendableTextField
import javax.swing.JComponent
import javax.swing.table.AbstractTableModel
import javax.swing.table.TableCellEditor

/** The forwarded ports as a table: the port, which is edited in place, and its direction. */
class CodeWithMePortsTableModel(items: List<UiForwardedPort> = emptyList()) : AbstractTableModel() {
  /**
   * A copy of items, so adding or removing rows leaves the caller's list alone.
   */
  private val rows = items.toMutableList()

  private val directionColumn = PortColumnInfo("Direction")

  /**
   * The live row list, not a snapshot: later edits and removals show through.
   */
  val items: List<UiForwardedPort>
    get() = rows

  override fun getRowCount(): Int = rows.size

  override fun getColumnCount(): Int = 2

  override fun getColumnName(column: Int): String = if (column == 0) "Port" else directionColumn.name

  override fun getValueAt(rowIndex: Int, columnIndex: Int): Any =
    if (columnIndex == 0) rows[rowIndex].port else directionColumn.valueOf(rows[rowIndex])

  /** The port is edited (through [getCellEditor]); the direction is not. */
  override fun isCellEditable(rowIndex: Int, columnIndex: Int): Boolean = columnIndex == 0

  /** Takes an edited port number (the editor has checked it); anything else is ignored. */
  override fun setValueAt(aValue: Any?, rowIndex: Int, columnIndex: Int) {
    if (columnIndex != 0) return
    // Null, blank or non-numeric values return without an event, and the range is not checked
    // here; " 9001" is taken as 9001.
    val number = aValue?.toString()?.trim()?.toIntOrNull() ?: return
    // Stored in normalized form, so "08080" is kept as "8080".
    rows[rowIndex].port = number.toString()
    fireTableCellUpdated(rowIndex, columnIndex)
  }

  /**
   * The editor of the port in [rowIndex]: a text field whose number is checked when editing stops (a bad one keeps the
   * editor open) and when the field loses focus (a row left with another row's number is dropped).
   */
  fun getCellEditor(rowIndex: Int): TableCellEditor {
    // The editor holds the row object, not the index, so it keeps editing the same port if rows
    // move.
    val port = rows[rowIndex]
    val field = ExtendableTextField()
    field.addFocusListener(PortFocusListener(this, port, field))
    return PortCellEditor(field, this, port)
  }

  fun addRow(port: UiForwardedPort) {
    rows += port
    fireTableRowsInserted(rows.size - 1, rows.size - 1)
  }

  fun indexOf(port: UiForwardedPort): Int = rows.indexOf(port)

  fun removeRow(index: Int) {
    rows.removeAt(index)
    fireTableRowsDeleted(index, index)
  }

  /**
   * Checks [text] as the new port number of [port]: a number from 1 to 65535 that no other row forwards.
   * Returns what is wrong (also set as the component's tooltip), or null after taking the number.
   */
  fun checkPort(port: UiForwardedPort, text: String?, component: JComponent): String? {
    val number = text?.trim()?.toIntOrNull()
    val problem = when {
      number == null || number !in 1..65535 -> "Port must be a number from 1 to 65535"
      // Compared by identity, so a row never clashes with its own number; rows whose port is not a
      // number never count as busy.
      rows.any { it !== port && it.port.toIntOrNull() == number } -> "Port $number is already forwarded"
      else -> null
    }
    // A null problem clears the tooltip left by an earlier bad entry.
    component.toolTipText = problem
    // Only an accepted number is stored, normalized the same way as in setValueAt.
    if (problem == null) port.port = number.toString()
    return problem
  }
}
