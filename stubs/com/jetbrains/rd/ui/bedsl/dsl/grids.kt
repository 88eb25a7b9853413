// Stand-in for the remote UI framework: building grids row by row and cell by cell.
@file:JvmName("GridsKt")
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeScrollablePanel
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType

/** Adds cells to a grid: a cell that starts a new row, or one more cell in the current row. */
open class SpanGridBuilder(val grid: BeGrid) {
  /**
   * This stub ignores sizes, spans and fill in both cell methods; the framework lays cells out by
   * them.
   */
  fun newRowChild(width: BeSizingType, height: BeSizingType, columnSpan: Int, rowSpan: Int, fill: Boolean, control: () -> BeControl) {
    grid.items.add(control())
  }

  fun existingRowChild(width: BeSizingType, columnSpan: Int, rowSpan: Int, fill: Boolean, control: () -> BeControl) {
    grid.items.add(control())
  }
}

/** Adds whole rows to a grid. */
class VerticalGridBuilder(grid: BeGrid) : SpanGridBuilder(grid) {
  fun row(control: () -> BeControl) {
    grid.items.add(control())
  }
}

fun verticalGrid(id: String? = null, build: VerticalGridBuilder.() -> Unit): BeGrid = BeGrid().also { VerticalGridBuilder(it).build() }

fun scrollablePanel(verticalScrolling: BeScrollbarPolicy = BeScrollbarPolicy.VERTICAL, content: () -> BeControl): BeScrollablePanel =
  BeScrollablePanel(content(), verticalScrolling)
