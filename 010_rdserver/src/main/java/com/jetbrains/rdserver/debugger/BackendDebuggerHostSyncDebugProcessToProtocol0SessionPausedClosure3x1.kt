/*
 * Suspend block run when the debug session pauses: it publishes a model of the current suspend
 * context into the session model, which it shares through the AtomicReference with the resume
 * block.
 */
package com.jetbrains.rdserver.debugger

import com.intellij.xdebugger.XDebugProcess
import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class BackendDebuggerHostSyncDebugProcessToProtocol0SessionPausedClosure3x1(
    private val sessionModel: AtomicReference<DebuggerSessionModel?>,
    private val host: BackendDebuggerHost,
    private val debugProcess: XDebugProcess
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The session model is created and reported to the host only on the first pause, and later
        // pauses reuse it.
        if (sessionModel.get() == null) {
            sessionModel.set(createSessionModel(host, debugProcess))
            host.onSessionModelInitialized(sessionModel.get()!!, debugProcess)
        }
        val model = debugProcess.session.suspendContext!!.createSuspendContextModel(host.session, debugProcess)
        sessionModel.get()!!.suspendContext.set(model)
    }
}
