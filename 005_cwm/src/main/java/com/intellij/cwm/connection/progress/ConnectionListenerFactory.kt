/*
 * Builds connection callbacks for a progress dialog: the public createListener delegates to the
 * private newListener, which wraps the given dialog in a DialogConnectionListener.
 */
package com.intellij.cwm.connection.progress

import com.intellij.cwm.connection.ConnectionCallbacks
import com.intellij.cwm.frontend.ui.CWMConnectionProgressDialog
import com.intellij.openapi.diagnostic.Logger

/**
 * Internal, so visible across the module; its category comes from the empty
 * ConnectionProgressController class declared below.
 */
internal val logger: Logger = Logger.getInstance(ConnectionProgressController::class.java)

private fun newListener(dialog: CWMConnectionProgressDialog): ConnectionCallbacks {
  return DialogConnectionListener(dialog)
}

/**
 * Factory for the [ConnectionCallbacks] implementation.
 */
fun createListener(dialog: CWMConnectionProgressDialog): ConnectionCallbacks {
  return newListener(dialog)
}

/** Category of the connection progress logger. */
class ConnectionProgressController
