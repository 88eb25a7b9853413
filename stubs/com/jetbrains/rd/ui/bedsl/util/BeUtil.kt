// Stand-in for the remote UI framework: conversions between the host's UI values and the remote UI's.
package com.jetbrains.rd.ui.bedsl.util

import com.intellij.openapi.ui.popup.Balloon
import com.jetbrains.rd.ide.model.BePopupPosition

object BeUtil {
  /** A scaled UI size in unscaled units. */
  fun descale(value: Int): Int = value / com.intellij.util.ui.JBUI.scale(1)

  fun toBePosition(position: Balloon.Position?): BePopupPosition? = when (position) {
    null -> null
    Balloon.Position.below -> BePopupPosition.Below
    Balloon.Position.above -> BePopupPosition.Above
    Balloon.Position.atLeft -> BePopupPosition.AtLeft
    Balloon.Position.atRight -> BePopupPosition.AtRight
  }
}
