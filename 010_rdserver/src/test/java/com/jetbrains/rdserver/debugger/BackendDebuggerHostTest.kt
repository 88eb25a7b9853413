/*
 * Follows a debug session through BackendDebuggerHost's debugger model for a client. The session
 * is started with a stub debug process whose handler reports termination as soon as it is
 * destroyed or detached. A fixed suspend context with one named stack and one frame is reached
 * twice. The test checks four states: while paused the model names the active stack, after resume
 * it holds no suspend context, on the second pause it sends one frame change, and after the
 * process is destroyed the session model is removed.
 */
package com.jetbrains.rdserver.debugger

import com.intellij.codeWithMe.ClientId
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.openProjectBlocking
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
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

class BackendDebuggerHostTest {
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  /**
   * The debug process that the starter creates. Its handler is what the test destroys to end the
   * session.
   */
  private class Process(session: XDebugSession) : XDebugProcess(session) {
    val handler = object : ProcessHandler() {
      // Destroy and detach both report termination with exit code 0 at once, so destroying the
      // process ends the debug session.
      override fun destroyProcessImpl() = notifyProcessTerminated(0)
      override fun detachProcessImpl() = notifyProcessTerminated(0)
      override fun detachIsDefault() = false
      override fun getProcessInput() = null
    }

    override fun doGetProcessHandler() = handler
  }

  /**
   * One suspend context object is used for both pauses. Its single stack is named "main thread"
   * and always returns the same frame object as its top frame.
   */
  private val pausedInMain = object : XSuspendContext() {
    val frame = object : XStackFrame() {}
    override fun getActiveExecutionStack() = object : XExecutionStack("main thread") {
      override fun getTopFrame() = frame
    }
  }

  @Test
  fun `a debug session is shown to the client while it runs, suspended where it paused, and dropped when it stops`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val appSession = RemoteAppSessionImpl(ClientId("client"), "client", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    // preloadServices runs inside runBlocking, which returns only after every coroutine launched
    // in its scope has finished, so preloading is complete before the host is fetched.
    val clientSession = RemoteProjectSessionImpl(appSession, openProjectBlocking(dir), Solution()).also { runBlocking { it.preloadServices(this) } }
    val host = clientSession.getService(BackendDebuggerHost::class.java)
    // getState returns null, so the profile gives no run state; the debug process comes from the
    // starter passed to startSession.
    val profile = object : RunProfile {
      override fun getState(executor: com.intellij.execution.Executor, environment: ExecutionEnvironment) = null
      override fun getName() = "main"
    }
    val environment = ExecutionEnvironment(profile, DefaultDebugExecutor.getDebugExecutorInstance(), clientSession.project, null)
    // Assigned inside the starter when the session starts; reading it before that would throw
    // UninitializedPropertyAccessException.
    lateinit var process: Process
    val session = XDebuggerManager.getInstance(clientSession.project).startSession(environment, object : XDebugProcessStarter() {
      override fun start(session: XDebugSession) = Process(session).also { process = it }
    })
    session.positionReached(pausedInMain)
    // single() fails unless the host holds exactly one session model at this point.
    val model = host.debuggerModel.sessions.single()
    assertEquals("main thread", model.suspendContext.value?.activeStackName)
    val frames = mutableListOf<Long>()
    // Subscribed before the second pause so that pause's frame change is recorded; every sent
    // frame id is appended in order.
    model.changeFrame.advise(Lifetime.Eternal) { frames.add(it) }
    session.resume()
    // Resuming clears the suspend context to null.
    assertNull(model.suspendContext.value)
    session.positionReached(pausedInMain) // the follow-me listener sends the frame the host now shows
    // Exactly one frame change was sent during the second pause, carrying id 0.
    assertEquals(listOf(0L), frames)
    process.handler.destroyProcess()
    // Polls up to 100 times at 50 ms, about five seconds, and stops sleeping as soon as the
    // sessions list is empty; the assertion below fails if it never empties.
    for (wait in 1..100) if (host.debuggerModel.sessions.isNotEmpty()) Thread.sleep(50) // dropped a second later, on the event thread
    assertTrue(host.debuggerModel.sessions.isEmpty())
    clientSession.dispose()
  }
}
