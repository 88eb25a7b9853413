/*
 * Wraps a Protocol built beforehand as a suspend supplier; each call runs
 * RdTransportFactory.isGuardEnabled(), then returns that same instance.
 */
package com.intellij.platform.rpc.split

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.Protocol

internal class RdTransportFactoryCompanionClientClosure(private val protocol: Protocol) : suspend () -> IProtocol {
  override suspend fun invoke(): IProtocol {
    RdTransportFactory.isGuardEnabled()
    return protocol
  }
}
