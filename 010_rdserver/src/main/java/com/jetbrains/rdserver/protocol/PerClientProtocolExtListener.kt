package com.jetbrains.rdserver.protocol

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime

/** Hears one model extension come up on each remote client's protocol, to bind the backend's side of it. */
interface PerClientProtocolExtListener<T : Any> {
  companion object {
    /**
     * Every listener registered under this id is bound once for each remote client.
     */
    val EP_NAME: ExtensionPointName<PerClientProtocolExtListener<*>> = ExtensionPointName("com.jetbrains.rdserver.perClientProtocolExtListener")
  }

  /** The listener's model on the protocol (created on first request). */
  fun model(protocol: IProtocol): T

  /**
   * Gets the protocol's lifetime, the client's application session and the model [model] gave for
   * that protocol. Bindings should end with the lifetime.
   */
  fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: T)
}
