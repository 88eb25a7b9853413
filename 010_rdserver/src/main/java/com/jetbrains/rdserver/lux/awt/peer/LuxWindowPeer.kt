package com.jetbrains.rdserver.lux.awt.peer

/** The peer of a window shown through the remote UI: the client shows its cursor. */
interface LuxWindowPeer {
  /** Sends the cursor of the component under the mouse to the client now rather than on the next flush. */
  fun updateCursorImmediately()
}
