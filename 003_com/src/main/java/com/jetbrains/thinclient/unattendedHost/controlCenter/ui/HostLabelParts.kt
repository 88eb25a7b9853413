package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JLabel

/**
 * The icon part of a host label; mouse events go on to the dropdown so that the whole label hovers as one.
 */
internal class IconLabel(private val dropdown: HostLabelDropdown, icon: Icon?) : JLabel(icon) {
  override fun processMouseEvent(e: MouseEvent) {
    super.processMouseEvent(e)
    // Runs after the label's own handling, so the dropdown sees each event once the label has
    // processed it.
    dropdown.fixHoveringOnMainToolbar(e)
  }
}

/**
 * The text part of a host label: the host's name.
 */
internal class HostLabel(private val dropdown: HostLabelDropdown) : JLabel() {
  override fun processMouseEvent(e: MouseEvent) {
    super.processMouseEvent(e)
    // Same as the icon part, so hovering over the text or the icon lights up the label as one.
    dropdown.fixHoveringOnMainToolbar(e)
  }
}

/**
 * The status part of a host label: an icon for how the connection is, and its text; hidden while there is no text.
 */
internal open class StatusLabel : JLabel() {
  init {
    // Starts hidden, so an empty status takes no room until updateStatus brings text.
    isVisible = false
  }

  fun updateStatus(type: StatusLabelUpdate.StatusType, text: String) {
    icon = when (type) {
      StatusLabelUpdate.StatusType.Normal -> null
      StatusLabelUpdate.StatusType.Warning -> AllIcons.General.NotificationWarning
      StatusLabelUpdate.StatusType.Error -> AllIcons.General.BalloonError
    }
    this.text = text
    // An empty text hides the whole part, icon included, whatever the type.
    isVisible = text.isNotEmpty()
  }
}
