// Stand-in for the host platform: the background of a main-toolbar widget in the frame header, by its hover state.
package com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar

import com.intellij.openapi.actionSystem.ActionButtonComponent
import java.awt.Color
import javax.swing.JComponent

/**
 * The colours are fixed translucent black and the component is ignored, while the platform takes
 * the colours from the current UI theme.
 */
fun getHeaderBackgroundColor(component: JComponent, state: Int): Color? = when (state) {
  ActionButtonComponent.PUSHED -> Color(0, 0, 0, 48)
  ActionButtonComponent.POPPED -> Color(0, 0, 0, 24)
  else -> null
}
