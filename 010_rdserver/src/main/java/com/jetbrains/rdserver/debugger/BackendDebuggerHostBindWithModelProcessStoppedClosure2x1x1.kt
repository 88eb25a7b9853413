package com.jetbrains.rdserver.debugger

import com.intellij.util.SingleAlarm
import com.intellij.util.getApplication
import com.intellij.xdebugger.XDebugProcess
import kotlinx.coroutines.CoroutineScope

internal class BackendDebuggerHostBindWithModelProcessStoppedClosure2x1x1(
    private val host: BackendDebuggerHost,
    private val debugProcess: XDebugProcess,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val info = host.processMap[debugProcess] ?: return
        host.processMap.remove(debugProcess)
        // after a one second delay, terminate the process lifetime and drop its session model on the EDT
        SingleAlarm.pooledThreadSingleAlarm(1000, host) {
            getApplication().invokeLater {
                info.processLifetime.terminate()
                host.debuggerModel.sessions.remove(info.model)
            }
        }.request()
    }
}
