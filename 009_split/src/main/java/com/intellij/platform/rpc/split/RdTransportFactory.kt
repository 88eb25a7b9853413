package com.intellij.platform.rpc.split

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.Protocol

/** Hands the split mode's RPC layer the rd protocol it runs over, on the server side and on the client side. */
class RdTransportFactory {
  /**
   * getBoolean is true only when the property equals "true", ignoring case; unset means false.
   */
  companion object {
    /** Whether calls over the protocol are checked for the thread they come from (system property `split.rpc.guard`). */
    @JvmStatic
    fun isGuardEnabled(): Boolean = java.lang.Boolean.getBoolean("split.rpc.guard")

    /** The protocol provider of either side: both sides provide the protocol they were given. */
    fun protocolProvider(protocol: Protocol): suspend () -> IProtocol = RdTransportFactoryCompanionServerClosure(protocol)
  }
}
