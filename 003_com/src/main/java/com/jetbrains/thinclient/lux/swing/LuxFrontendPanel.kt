package com.jetbrains.thinclient.lux.swing

import javax.swing.JPanel

/**
 * The Swing panel in which the frontend shows a component of the backend; listeners hear of each value the panel
 * receives from the backend or sends to it.
 */
class LuxFrontendPanel : JPanel(null) {
  /** The id of the remote component the panel shows, once it is bound to one. */
  @Volatile
  var luxId: String? = null

  /**
   * Each call carries the signal's name and its value, which may be null.
   */
  interface LuxComponentSignalListener {
    fun signalReceived(name: String, value: Any?)

    fun signalSent(name: String, value: Any?)
  }
}
