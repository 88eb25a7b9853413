package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XSuspendContext
import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import com.jetbrains.codeWithMe.model.SourcePositionModel
import com.jetbrains.codeWithMe.model.SuspendContextModel

/** A new session model for the process, numbered as the project's debug sessions are. */
internal fun createSessionModel(host: BackendDebuggerHost, process: XDebugProcess): DebuggerSessionModel =
  DebuggerSessionModel(host.session.project.service<BackendDebuggerSessionHolder>().getOrCreateGlobalSessionId(process.session))

/**
 * Only the active stack's display name is sent. It is null when no stack is active.
 */
internal fun XSuspendContext.createSuspendContextModel(session: ClientProjectSession, process: XDebugProcess): SuspendContextModel =
  SuspendContextModel(activeExecutionStack?.displayName)

/** The position as the client finds it; null for a position in no file. */
internal fun XSourcePosition.toModel(session: ClientAppSession): SourcePositionModel? =
  file?.let { SourcePositionModel(it.path, line, offset) }
