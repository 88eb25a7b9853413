// Stand-in for the remote UI framework: a choice among controls; [selectedIndex] is the chosen one's place (-1: none).
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class BeComboBox(values: List<BeControl>) : BeControlWithValidationOnProperty() {
  val values: MutableList<BeControl> = ArrayList(values)
  val selectedIndex: IProperty<Int> = Property(-1)
}
