// Stand-in for the host platform: the table-model editor's column kinds.
package com.intellij.util.ui.table;

import com.intellij.util.ui.ColumnInfo;

public final class TableModelEditor {
  private TableModelEditor() {
  }

  /** A column whose cells the user can edit. */
  public abstract static class EditableColumnInfo<Item, Aspect> extends ColumnInfo<Item, Aspect> {
    public EditableColumnInfo(String name) {
      super(name);
    }

    @Override
    public boolean isCellEditable(Item item) {
      return true;
    }
  }
}
