package com.intellij.cwm.plugin.ports

import javax.swing.JComponent
import javax.swing.table.AbstractTableModel

/** The forwarded ports as a table: the port and its direction. */
class CodeWithMePortsTableModel(items: List<UiForwardedPort> = emptyList()) : AbstractTableModel() {
  private val rows = items.toMutableList()

  private val directionColumn = PortColumnInfo("Direction")

  val items: List<UiForwardedPort>
    get() = rows

  override fun getRowCount(): Int = rows.size

  override fun getColumnCount(): Int = 2

  override fun getColumnName(column: Int): String = if (column == 0) "Port" else directionColumn.name

  override fun getValueAt(rowIndex: Int, columnIndex: Int): Any =
    if (columnIndex == 0) rows[rowIndex].port else directionColumn.valueOf(rows[rowIndex])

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
      rows.any { it !== port && it.port.toIntOrNull() == number } -> "Port $number is already forwarded"
      else -> null
    }
    component.toolTipText = problem
    if (problem == null) port.port = number.toString()
    return problem
  }
}
