package com.intellij.cwm.plugin.common.connection

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.reactive.Signal

/** The guest's connection status: [terminateClient] fires when the host ends the guest's session. */
@Service
class CwmConnectionStatusService {
  /**
   * A Signal keeps no value, so a listener that subscribes after a fire never hears that fire.
   */
  val terminateClient: Signal<GuestTerminationReasonsData> = Signal()

  companion object {
    fun getInstance(): CwmConnectionStatusService = service()
  }
}
