package com.jetbrains.rdserver.debugger

import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.frame.XSuspendContext
import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class BackendDebuggerHostSyncDebugProcessToProtocol0SessionPausedClosure3x1(
    private val sessionModel: AtomicReference<DebuggerSessionModel?>,
    private val host: BackendDebuggerHost,
    private val debugProcess: XDebugProcess
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (sessionModel.get() == null) {
            sessionModel.set(createSessionModel(host, debugProcess))
            host.onSessionModelInitialized(sessionModel.get()!!, debugProcess)
        }
        val xSuspendContext: XSuspendContext? = debugProcess.session.suspendContext
        val model = xSuspendContext!!.createSuspendContextModel(host.session, debugProcess)
        sessionModel.get()!!.suspendContext.set(model)
    }
}
