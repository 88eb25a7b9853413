/*
 * When a client's project session starts, asks each registered listener for its model on the
 * session's application-level protocol. It then hands that model to the listener, bound to the
 * protocol's lifetime.
 */
package com.jetbrains.rdserver.protocol

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl

/** Binds the backend's side of every listened model extension once a remote client's project session starts. */
class PerClientProtocolExtListenerManager {
  private val log = logger<PerClientProtocolExtListenerManager>()

  fun startDeliveringMessages(session: RemoteProjectSessionImpl, solution: Solution) {
    for (listener in PerClientProtocolExtListener.EP_NAME.extensionList) {
      // A listener that throws is logged and skipped, so the remaining listeners are still bound.
      try {
        bind(listener, session.appSession)
      }
      catch (e: Throwable) {
        log.error("Cannot bind ${listener.javaClass.name} for ${session.name}", e)
      }
    }
  }

  /**
   * The generic helper ties the model's type to its listener, which the star-projected extension
   * list alone cannot do.
   */
  private fun <T : Any> bind(listener: PerClientProtocolExtListener<T>, session: RemoteAppSessionImpl) {
    listener.extensionCreated(session.protocol.lifetime, session, listener.model(session.protocol))
  }
}
