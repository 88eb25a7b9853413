package com.jetbrains.rdserver.debugger

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XDebuggerManagerListener
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.jetbrains.codeWithMe.model.DebuggerModel
import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import com.jetbrains.codeWithMe.model.debuggerModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rdserver.core.protocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/** Shows a remote client the project's debug sessions: one session model for each debug process, until it stops. */
class BackendDebuggerHost(val session: ClientProjectSession) : LifetimedService() {
  companion object {
    /** A debug process as the client sees it: its session model, for as long as the process lives. */
    class DebugProcessInfo(val processLifetime: LifetimeDefinition, val model: DebuggerSessionModel)

    /** The client the debugger's request runs for; null when the request came with none. */
    fun currentClientIdOrNull(): ClientId? = ClientId.currentOrNull
  }

  /**
   * The backing map is concurrent because launchInOrder's steps write to it from whichever thread
   * the debugger event came on.
   */
  val processMap: ViewableMap<XDebugProcess, DebugProcessInfo> = ViewableMap(ConcurrentHashMap())

  val debuggerModel: DebuggerModel
    get() = session.appSession.protocol.debuggerModel

  /**
   * Frames are keyed by the stack's display name and the frame. The same frame under two display
   * names gets two ids, and two stacks with one display name share an id for the same frame.
   */
  private val frameIds = ConcurrentHashMap<Pair<String, XStackFrame>, Long>()

  /**
   * Ids start at 0 and go up by one per new key. The first frame is 0, asking again for it gives
   * 0, and the next new frame is 1.
   */
  private val nextFrameId = AtomicLong()

  init {
    bindWithModel()
  }

  /** Follows the project's debug processes: each one that starts is synced to the client, each one that stops leaves it. */
  private fun bindWithModel() {
    // The connection is tied to this service's disposal, so no debugger events reach it once the
    // service is disposed.
    session.project.messageBus.connect(this).subscribe(XDebuggerManager.TOPIC, object : XDebuggerManagerListener {
      // This only adds a session listener; the session model is made at the first pause.
      override fun processStarted(debugProcess: XDebugProcess) = syncDebugProcessToProtocol(debugProcess)

      override fun processStopped(debugProcess: XDebugProcess) =
        launchInOrder(BackendDebuggerHostBindWithModelProcessStoppedClosure2x1x1(this@BackendDebuggerHost, debugProcess))
    })
  }

  /** The process's session model is made when it first pauses; each pause sets its suspend context, each resume clears it. */
  private fun syncDebugProcessToProtocol(debugProcess: XDebugProcess) {
    // There is one holder per process, shared by its pause and resume steps. It is null until the
    // first pause makes the model.
    val sessionModel = AtomicReference<DebuggerSessionModel?>()
    debugProcess.session.addSessionListener(object : XDebugSessionListener {
      override fun sessionPaused() =
        launchInOrder(BackendDebuggerHostSyncDebugProcessToProtocol0SessionPausedClosure3x1(sessionModel, this@BackendDebuggerHost, debugProcess))

      override fun sessionResumed() = launchInOrder(BackendDebuggerHostSyncDebugProcessToProtocol0SessionResumedClosure3x1(sessionModel))
    })
  }

  /** Runs the step at once, on the debugger's thread, so that the client sees pauses and resumes in the order they came. */
  private fun launchInOrder(step: suspend (CoroutineScope) -> Unit) {
    // UNDISPATCHED runs the step on the calling thread up to its first suspension. Events are kept
    // in arrival order only up to that point.
    serviceLifetime.coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { step(this) }
  }

  /** Starts showing the process's session once its model is made. */
  fun onSessionModelInitialized(model: DebuggerSessionModel, process: XDebugProcess) {
    // The process lifetime is nested in the service's, so it ends when the service ends if it has
    // not ended before.
    processMap[process] = DebugProcessInfo(serviceLifetime.createNested(), model)
    debuggerModel.sessions.add(model)
  }

  /** The id a client knows a frame by: one id for a frame of a stack, given out in order. */
  fun getOrCreateFrameId(stack: XExecutionStack, frame: XStackFrame): Long =
    frameIds.computeIfAbsent(stack.displayName to frame) { nextFrameId.getAndIncrement() }
}
