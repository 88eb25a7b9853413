/*
 * Wraps an rd dispatch helper so dispatched actions run under a split connection's client id, with
 * EDT-bound work moved to the connection's own scheduler when it has one; all other helper members
 * pass straight to the delegate.
 */
package com.intellij.platform.split.connection.dispatch

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.framework.base.IRdWireableDispatchHelper
import com.jetbrains.rd.platform.protocol.EdtScheduler
import com.jetbrains.rd.util.reactive.IScheduler

internal class ClientIdDispatcher(
    private val delegate: IRdWireableDispatchHelper,
    val out: SplitConnection
) : IRdWireableDispatchHelper by delegate {

    // EDT work goes to the connection's own scheduler when it has one;
    // every action runs under the connection's client id.
    override fun dispatch(scheduler: IScheduler?, action: () -> Unit) {
        return if (scheduler == EdtScheduler) {
            delegate.dispatch(out.scheduler ?: EdtScheduler) {
                runWithClientId(out, action)
            }
        } else if (scheduler == null && out.protocol?.scheduler == EdtScheduler) {
            // Here scheduler is null, so a connection without its own scheduler still hands null
            // to the delegate.
            delegate.dispatch(out.scheduler ?: scheduler) {
                runWithClientId(out, action)
            }
        } else {
            delegate.dispatch(scheduler) {
                runWithClientId(out, action)
            }
        }
    }

    /**
     * Code running inside the action sees the connection's client id rather than the caller's.
     */
    private fun runWithClientId(connection: SplitConnection, function: () -> Unit) {
        ClientId.withExplicitClientId(connection.clientId) {
            function()
        }
    }
}
