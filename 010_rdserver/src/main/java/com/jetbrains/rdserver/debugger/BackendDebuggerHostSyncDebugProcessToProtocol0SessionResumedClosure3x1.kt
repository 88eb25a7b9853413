/*
 * Suspend block run when the debug session resumes: it clears the suspend context in the shared
 * session model, which the pause block must already have created.
 */
package com.jetbrains.rdserver.debugger

import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class BackendDebuggerHostSyncDebugProcessToProtocol0SessionResumedClosure3x1(
    private val sessionModel: AtomicReference<DebuggerSessionModel?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sessionModel.get()!!.suspendContext.set(null)
    }
}
