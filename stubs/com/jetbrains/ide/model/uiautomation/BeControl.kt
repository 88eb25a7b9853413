// Stand-in for the remote UI framework: a control shown on a client; whether it is enabled, visible and focusable, its tooltip and ids.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property

open class BeControl {
  val enabled: IProperty<Boolean> = Property(true)
  val tooltip: IProperty<String> = Property("")
  val visible: IProperty<ControlVisibility> = Property(ControlVisibility.Visible)
  val focusable: IProperty<Boolean> = Property(false)
  val controlId: IProperty<String> = Property("")
  val dataId: IOptProperty<Int> = OptProperty()
}
