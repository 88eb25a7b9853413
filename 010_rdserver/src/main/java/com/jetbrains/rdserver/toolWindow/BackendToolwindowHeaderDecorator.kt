package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.wm.impl.InternalDecorator
import java.awt.BorderLayout
import java.awt.Component

/** The panel around a client's tool window: its content fills it (the client draws the header itself). */
internal class BackendToolwindowHeaderDecorator(val toolWindow: BackendToolWindow) : InternalDecorator() {
  override fun add(component: Component): Component {
    // Whatever is added fills the center.
    super.add(component, BorderLayout.CENTER)
    return component
  }
}
