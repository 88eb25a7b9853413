package com.intellij.platform.split.connection.client.session.transport

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime

/** A connection to a client: the protocol over it, for as long as its lifetime lasts. */
interface ConnectionSession {
  /**
   * The protocol is valid only while this lifetime lasts.
   */
  val lifetime: Lifetime
  val protocol: IProtocol
}
