// Stand-in for the host platform: helpers for editing and removing the rows of a table.
package com.intellij.ui;

import com.intellij.util.ui.ListTableModel;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public final class TableUtil {
  private TableUtil() {
  }

  /** Tells whether an operation may touch the row. */
  public interface ItemChecker {
    boolean isOperationApplyable(TableModel model, int row);
  }

  /** Commits the cell being edited, if any. */
  public static void stopEditing(JTable table) {
    if (table.isEditing() && table.getCellEditor() != null) table.getCellEditor().stopCellEditing();
  }

  public static void editCellAt(JTable table, int row, int column) {
    if (table.editCellAt(row, column) && table.getEditorComponent() != null) table.getEditorComponent().requestFocusInWindow();
  }

  /** Removes the selected rows the checker (if any) allows; tells whether any was removed. */
  public static boolean doRemoveSelectedItems(JTable table, ListTableModel<?> model, ItemChecker checker) {
    stopEditing(table);
    int[] rows = table.getSelectedRows();
    boolean removed = false;
    for (int i = rows.length - 1; i >= 0; i--) {
      int row = table.convertRowIndexToModel(rows[i]);
      if (checker != null && !checker.isOperationApplyable(model, row)) continue;
      model.removeRow(row);
      removed = true;
    }
    return removed;
  }
}
