package com.jetbrains.thinclient.unattendedHost

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

/** The client's control of an unattended host: the control session, while there is one. */
@Service
class ThinClientUnattendedHostControlHost {
  /**
   * Null while there is no control session.
   */
  val session: IProperty<ControlSession?> = Property(null)

  /** A control session; its model appears once the host has sent it. */
  class ControlSession(val model: ControlModel?)

  /** The host's control model: the remote-control session, while one runs. */
  class ControlModel(val session: IProperty<RemoteControlSession?>?)

  /** A remote-control session; [kick] asks the host to remove a user. */
  class RemoteControlSession {
    // The host receives the user's id, not the whole model.
    val kick: Signal<RdUserId> = Signal()
  }

  companion object {
    fun getInstance(): ThinClientUnattendedHostControlHost = service()
  }
}
