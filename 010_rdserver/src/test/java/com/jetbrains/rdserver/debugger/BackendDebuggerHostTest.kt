package com.jetbrains.rdserver.debugger

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.openProjectBlocking
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicReference

class BackendDebuggerHostTest {
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  private class Paused : XDebugSession {
    override fun getSessionName() = "main"
    override fun getSuspendContext() = object : XSuspendContext() {
      override fun getActiveExecutionStack() = object : XExecutionStack("main thread") {}
    }
    override fun getCurrentStackFrame(): XStackFrame? = null
    override fun addSessionListener(listener: XDebugSessionListener) {}
  }

  @Test
  fun `a debug session is shown to the client while it runs, suspended where it paused, and dropped when it stops`(@TempDir dir: Path) = runBlocking {
    ApplicationImpl.boot()
    val appSession = RemoteAppSessionImpl(ClientId("client"), "client", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val host = BackendDebuggerHost(RemoteProjectSessionImpl(appSession, openProjectBlocking(dir), Solution()))
    val process = object : XDebugProcess(Paused()) {}
    val sessionModel = AtomicReference<DebuggerSessionModel?>()
    BackendDebuggerHostSyncDebugProcessToProtocol0SessionPausedClosure3x1(sessionModel, host, process)(this)
    assertEquals(listOf(sessionModel.get()), host.debuggerModel.sessions.toList())
    assertEquals("main thread", sessionModel.get()!!.suspendContext.value?.activeStackName)
    BackendDebuggerHostSyncDebugProcessToProtocol0SessionResumedClosure3x1(sessionModel)(this)
    assertNull(sessionModel.get()!!.suspendContext.value)
    BackendDebuggerHostBindWithModelProcessStoppedClosure2x1x1(host, process)(this)
    for (wait in 1..100) if (host.debuggerModel.sessions.isNotEmpty()) Thread.sleep(50) // dropped a second later, on the event thread
    assertTrue(host.debuggerModel.sessions.isEmpty())
    host.dispose()
  }
}
