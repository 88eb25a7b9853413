// Stand-in for the remote UI framework: a control shown on a client; whether it is enabled and visible, and its tooltip.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

open class BeControl {
  val enabled: IProperty<Boolean> = Property(true)
  val tooltip: IProperty<String> = Property("")
  val visibility: IProperty<Boolean> = Property(true)
}
