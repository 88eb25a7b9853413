/*
 * Forwards a local stack-frame change to the process model: the new frame is turned into a host id
 * and fired on changeFrame.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSessionListener
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

class BackendFollowMeDebuggerSessionListenerSyncGuestWithHostClosure1x1 internal constructor(
    private val process: XDebugProcess,
    private val host: BackendDebuggerHost,
    private val info: BackendDebuggerHost.Companion.DebugProcessInfo
) : XDebugSessionListener {

    override fun stackFrameChanged() {
        val configurations: Array<LobbyServerConfiguration>? = FollowMeManager.getConfigurations()
        // Changes made under other client ids are ignored.
        if (!ClientId.isCurrentlyUnderLocalId) return
        // A missing frame, configuration array, suspend context or execution stack ends the call
        // with nothing fired.
        val frame = process.session.currentStackFrame ?: return
        if (configurations == null) return
        val suspendContext = process.session.suspendContext ?: return
        val executionStack = suspendContext.activeExecutionStack ?: return
        // The host gets or creates the id for this stack and frame pair.
        val frameId = host.getOrCreateFrameId(executionStack, frame)
        info.model.changeFrame.fire(frameId)
    }
}
