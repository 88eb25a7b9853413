// Stand-in for the remote UI framework: a tool window as a client shows it: its title, side, whether its contents can
// be closed and whether it sits in the side half of its stripe; its state is the client's.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.OptProperty

class BeToolWindow(
  val id: String,
  val title: BeLabel,
  val position: BeToolWindowPosition,
  val canCloseContents: Boolean,
  val sideTool: Boolean,
) {
  val state: IOptProperty<BeToolWindowState> = OptProperty()
}
