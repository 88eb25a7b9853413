// Stand-in for the host platform: a table showing the items of a list table model, one row each.
package com.intellij.ui.table;

import com.intellij.util.ui.ListTableModel;
import com.intellij.util.ui.StatusText;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;

public class TableView<Item> extends JTable {
  private final ListTableModel<Item> myModel;
  private final StatusText myEmptyText = new StatusText();
  private boolean myAntialiasing;

  public TableView(ListTableModel<Item> model) {
    super(model);
    myModel = model;
  }

  /** The text shown while the table has no rows. */
  public StatusText getEmptyText() {
    return myEmptyText;
  }

  public void setEnableAntialiasing(boolean enable) {
    // Only stored here; painting does not change.
    myAntialiasing = enable;
  }

  /** Makes the viewport as high as the given number of rows. */
  public void setVisibleRowCount(int rows) {
    setPreferredScrollableViewportSize(new java.awt.Dimension(getPreferredScrollableViewportSize().width, rows * getRowHeight()));
  }

  /** The items of the selected rows. */
  public List<Item> getSelectedObjects() {
    List<Item> result = new ArrayList<>();
    for (int row : getSelectedRows()) result.add(myModel.getItems().get(convertRowIndexToModel(row)));
    return result;
  }
}
