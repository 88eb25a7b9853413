package com.jetbrains.rdserver.debugger

import com.intellij.openapi.components.Service
import com.intellij.xdebugger.XDebugSession
import java.util.WeakHashMap

/**
 * A project service that assigns a numeric ID to each debug session.
 **/
@Service(Service.Level.PROJECT)
internal class BackendDebuggerSessionHolder {
    private val sessionIdMap = WeakHashMap<XDebugSession, Long>()
    private var sessionIdCounter = 0L

    fun getOrCreateGlobalSessionId(session: XDebugSession): Long {
        return sessionIdMap.getOrPut(session) { sessionIdCounter++ }
    }
}
