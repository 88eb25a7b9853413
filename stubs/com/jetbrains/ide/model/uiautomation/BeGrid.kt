// Stand-in for the remote UI framework: a row or column of controls.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.ViewableList

class BeGrid : BeControl() {
  val items: ViewableList<BeControl> = ViewableList()
}
