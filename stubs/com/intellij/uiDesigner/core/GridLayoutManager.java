// Stand-in for the forms runtime: lays out a form's grid, through a GridBagLayout given the same cells.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Unlike the forms runtime's own layout, this stub passes each GridConstraints to GridBagLayout:
 * fill and anchor bits map to GridBagConstraints values, only WANT_GROW gives weight 1, half of
 * each non-negative gap becomes insets, indent adds 10 pixels left, and same-size flags and sizes
 * are ignored.
 */
public class GridLayoutManager extends GridBagLayout {
  private final int rowCount;
  private final int columnCount;
  private final Insets margin;
  private final int hGap;
  private final int vGap;

  public GridLayoutManager(int rowCount, int columnCount) {
    this(rowCount, columnCount, new Insets(0, 0, 0, 0), -1, -1);
  }

  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
    this.rowCount = rowCount;
    this.columnCount = columnCount;
    this.margin = margin;
    this.hGap = hGap;
    this.vGap = vGap;
  }

  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap,
                           boolean sameSizeHorizontally, boolean sameSizeVertically) {
    this(rowCount, columnCount, margin, hGap, vGap);
  }

  public int getRowCount() {
    return rowCount;
  }

  public int getColumnCount() {
    return columnCount;
  }

  public Insets getMargin() {
    return margin;
  }

  @Override
  public void addLayoutComponent(Component component, Object constraints) {
    super.addLayoutComponent(component, constraints instanceof GridConstraints grid ? toGridBag(grid) : constraints);
  }

  private GridBagConstraints toGridBag(GridConstraints grid) {
    GridBagConstraints bag = new GridBagConstraints();
    bag.gridx = grid.column;
    bag.gridy = grid.row;
    bag.gridwidth = grid.colSpan;
    bag.gridheight = grid.rowSpan;
    boolean horizontal = (grid.fill & GridConstraints.FILL_HORIZONTAL) != 0;
    boolean vertical = (grid.fill & GridConstraints.FILL_VERTICAL) != 0;
    bag.fill = horizontal && vertical ? GridBagConstraints.BOTH
             : horizontal ? GridBagConstraints.HORIZONTAL
             : vertical ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
    bag.anchor = anchor(grid.anchor);
    bag.weightx = (grid.hSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    bag.weighty = (grid.vSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    int h = Math.max(hGap, 0) / 2;
    int v = Math.max(vGap, 0) / 2;
    bag.insets = new Insets(v, h + grid.indent * 10, v, h);
    return bag;
  }

  private static int anchor(int anchor) {
    boolean north = (anchor & GridConstraints.ANCHOR_NORTH) != 0;
    boolean south = (anchor & GridConstraints.ANCHOR_SOUTH) != 0;
    boolean east = (anchor & GridConstraints.ANCHOR_EAST) != 0;
    boolean west = (anchor & GridConstraints.ANCHOR_WEST) != 0;
    if (north) return west ? GridBagConstraints.NORTHWEST : east ? GridBagConstraints.NORTHEAST : GridBagConstraints.NORTH;
    if (south) return west ? GridBagConstraints.SOUTHWEST : east ? GridBagConstraints.SOUTHEAST : GridBagConstraints.SOUTH;
    if (west) return GridBagConstraints.WEST;
    if (east) return GridBagConstraints.EAST;
    return GridBagConstraints.CENTER;
  }
}
