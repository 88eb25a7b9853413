/*
 * Suspending callback that removes the given id's marker from the captured debugger value, the
 * counterpart of the marking closure.
 */
package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.frame.XValue
import com.jetbrains.rd.util.lifetime.Lifetime

internal class ClientCompositeNodeCreateValueModelClosure1x1x7(private val session: ClientProjectSession, private val process: XDebugProcess, private val xValue: XValue) : suspend (Lifetime, Int) -> Unit {
    override suspend fun invoke(lifetime: Lifetime, id: Int) {
        // Returns early without unmarking when no current client id is found.
        BackendDebuggerHost.currentClientIdOrNull() ?: return

        BackendValueMarkersManager.getInstance(session).unmarkValue(process, xValue, id)
    }

}
