/*
 * Holds the options a popup builder records for a popup shown to one client session: title,
 * content, footer, toolbars, size, focus, modality, cancel rules and listeners.
 * BackendBeAbstractPopup reads the session and content from it, and
 * BeListPopupContentProvider.modifySettings puts its component into content.
 */
package com.jetbrains.rdserver.ui.popup.settings

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.util.Computable
import com.intellij.ui.ActiveComponent
import com.intellij.util.Processor
import java.awt.Component
import java.awt.Dimension
import javax.swing.JComponent

/** How a popup shown to a client looks and behaves, as its builder was told. */
class BePopupSettings(val session: ClientAppSession) {
  private var title: String? = null
  /**
   * BackendBeAbstractPopup.window looks for the window around this component; while it is null,
   * that popup has no window.
   */
  var content: JComponent? = null
  var footer: JComponent? = null
  var adText: String? = null
  var pinCallback: Processor<in JBPopup>? = null
  var requestFocus: Boolean = true
  var resizable: Boolean = false
  var movable: Boolean = false
  var dimensionServiceKey: String? = null
  var useKeyForXYLocation: Boolean = false
  var leftToolbarComponent: Component? = null
  var rightToolbarComponent: ActiveComponent? = null
  var modal: Boolean = false
  var minimumSize: Dimension? = null
  var cancelKeyEnabled: Boolean = true
  var cancelCallback: Computable<Boolean>? = null
  var cancelOnClickOutside: Boolean = true
  var cancelOnWindowDeactivation: Boolean = true
  var cancelOnOtherWindowOpen: Boolean = false
  val popupListeners: MutableList<JBPopupListener?> = mutableListOf()

  /**
   * The title is kept private, so it can be set only here.
   */
  fun setTitle(title: String?) {
    this.title = title
  }
}
