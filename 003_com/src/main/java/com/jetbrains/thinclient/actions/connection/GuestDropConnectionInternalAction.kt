package com.jetbrains.thinclient.actions.connection

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.platform.split.connection.impl.ConnectionManager

/**
 * Internal action: drops the wire transport of the connection to the backend, as a network failure would.
 */
class GuestDropConnectionInternalAction : DumbAwareAction() {
  /**
   * Being dumb-aware, the action is available during indexing as well.
   */
  override fun actionPerformed(e: AnActionEvent) {
    terminateWireTransport()
  }

  companion object {
    /**
     * Kept in the companion so code can drop the transport without an action event.
     */
    fun terminateWireTransport() {
      logger.info("Dropping the wire transport")
      ConnectionManager.getInstance().terminateWireTransport()
    }
  }
}
