// Stand-in for the host platform: one column of a table of items: its name and the value it shows for an item.
package com.intellij.util.ui;

public abstract class ColumnInfo<Item, Aspect> {
  private final String name;

  public ColumnInfo(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public abstract Aspect valueOf(Item item);

  /** A sample value the column's width is made for; none by default. */
  public String getPreferredStringValue() {
    return null;
  }

  /** Pixels added to the width of the preferred value. */
  public int getAdditionalWidth() {
    return 0;
  }

  public boolean isCellEditable(Item item) {
    return false;
  }

  /** Stores an edited value in the item; a read-only column ignores it. */
  public void setValue(Item item, Aspect value) {
  }
}
