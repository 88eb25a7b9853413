package com.jetbrains.rdserver.ui.popup.settings

import com.jetbrains.rd.ide.model.BeBalloonSettings
import javax.swing.JComponent

/** A balloon shown to a client: its content and title. */
class RdBalloonSettings(val content: JComponent) {
  private var title: String? = null

  fun setTitle(title: String?) {
    this.title = title
  }

  /**
   * Only the title reaches the model; it is null if setTitle was never called.
   */
  fun toBeModel(): BeBalloonSettings = BeBalloonSettings(title)
}
