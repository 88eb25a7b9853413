// Stand-in for the host platform: a debug session: its process with the project's breakpoints, suspension, muted
// breakpoints and listeners.
package com.intellij.xdebugger.impl;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XDebugSessionImpl implements XDebugSession {
  private final Project project;
  private final String sessionName;
  private final List<XDebugSessionListener> listeners = new CopyOnWriteArrayList<>();
  private final List<AnAction> restartActions = new ArrayList<>();
  private XDebugProcess process;
  private volatile XSuspendContext suspendContext;
  private volatile boolean breakpointsMuted;

  public XDebugSessionImpl(Project project, String sessionName) {
    this.project = project;
    this.sessionName = sessionName;
  }

  /**
   * Takes the session's process, hands the project's enabled breakpoints to its handlers of their types, starts
   * its debugged program's process and tells it the session is ready.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void init(XDebugProcess process) {
    this.process = process;
    // Breakpoints reach the handlers only once, here. Ones added or enabled later are never
    // registered, unlike the platform's session, which follows breakpoint changes.
    for (XBreakpoint<?> breakpoint : XDebuggerManager.getInstance(project).getBreakpointManager().getAllBreakpoints()) {
      for (XBreakpointHandler<?> handler : process.getBreakpointHandlers()) {
        if (breakpoint.isEnabled() && handler.getBreakpointTypeClass().isInstance(breakpoint.getType())) {
          ((XBreakpointHandler)handler).registerBreakpoint(breakpoint);
        }
      }
    }
    ProcessHandler processHandler = process.getProcessHandler();
    if (processHandler != null) {
      processHandler.addProcessListener(new ProcessListener() {
        @Override
        public void processTerminated(ProcessEvent event) {
          project.getMessageBus().syncPublisher(XDebuggerManager.TOPIC).processStopped(process);
        }
      });
      processHandler.startNotify();
    }
    process.sessionInitialized();
  }

  public XDebugProcess getDebugProcess() {
    return process;
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public String getSessionName() {
    return sessionName;
  }

  @Override
  public XSuspendContext getSuspendContext() {
    return suspendContext;
  }

  @Override
  public XStackFrame getCurrentStackFrame() {
    // Always the active stack's top frame, since this stub keeps no chosen frame; the platform's
    // session keeps the frame the user selected.
    XSuspendContext context = suspendContext;
    return context == null || context.getActiveExecutionStack() == null ? null : context.getActiveExecutionStack().getTopFrame();
  }

  @Override
  public void addSessionListener(XDebugSessionListener listener) {
    listeners.add(listener);
  }

  @Override
  public boolean isSuspended() {
    return suspendContext != null;
  }

  @Override
  public boolean areBreakpointsMuted() {
    return breakpointsMuted;
  }

  @Override
  public void setBreakpointMuted(boolean muted) {
    // Only stores the flag. The platform's session also unregisters or re-registers breakpoints
    // with the process's handlers when muting changes.
    breakpointsMuted = muted;
  }

  @Override
  public void positionReached(XSuspendContext context) {
    suspendContext = context;
    for (XDebugSessionListener listener : listeners) listener.sessionPaused();
    // the frame shown is now the top frame where the session paused
    for (XDebugSessionListener listener : listeners) listener.stackFrameChanged();
  }

  @Override
  public void sessionResumed() {
    suspendContext = null;
    for (XDebugSessionListener listener : listeners) listener.sessionResumed();
  }

  @Override
  public void resume() {
    if (suspendContext == null) return;
    for (XDebugSessionListener listener : listeners) listener.beforeSessionResume();
    XSuspendContext context = suspendContext;
    sessionResumed();
    if (process != null) process.resume(context);
  }

  /** The tab showing the session: there is no UI here. */
  public XDebugSessionTab getSessionTab() {
    return null;
  }

  public void addRestartActions(AnAction... actions) {
    restartActions.addAll(Arrays.asList(actions));
  }
}
