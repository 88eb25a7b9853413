package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.rdserver.ui.popup.settings.BeListPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings
import java.awt.Window
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.SwingUtilities

/**
 * A popup shown to a client through the remote UI: its settings and what it lists. While shown it is known to the
 * client's [BackendPopupModelHost] by [id].
 */
open class BackendBeAbstractPopup(
  val settings: BePopupSettings,
  var popupContentProvider: BeListPopupContentProvider<*>?
) : JBPopup {
  /**
   * Ids come from the companion's counter and are unique across popups of this class. The first id
   * is 1.
   */
  val id: Int = idCounter.incrementAndGet()

  /**
   * The host is looked up on each use, not cached.
   */
  private val host: BackendPopupModelHost
    get() = BackendPopupModelHost.getInstance(settings.session)

  /** The window of the popup's content, if it is in one. */
  val window: Window?
    get() = settings.content?.let { SwingUtilities.getWindowAncestor(it) }

  override fun showInFocusCenter() {
    // Showing registers the popup so getPopupWindow finds it. Showing it twice keeps one entry.
    host.popups[id] = this
  }

  override fun show(point: RelativePoint) {
    host.popups[id] = this
  }

  override fun cancel() {
    // Cancelling a popup that was never shown, or cancelling it twice, leaves the map unchanged.
    host.popups.remove(id)
  }

  override fun dispose() {
    // Disposing only unregisters the popup.
    cancel()
  }

  companion object {
    private val idCounter = AtomicInteger()

    /** The window of a popup shown to [session], by its id. */
    fun getPopupWindow(id: Int, session: ClientAppSession): Window? =
      BackendPopupModelHost.getInstance(session).popups[id]?.window
  }
}
