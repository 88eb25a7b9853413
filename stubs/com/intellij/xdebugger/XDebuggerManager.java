// Stand-in for the host platform: the debug sessions and breakpoints of a project.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import java.util.Map;
import java.util.WeakHashMap;

public class XDebuggerManager {
  public static final Topic<XDebuggerManagerListener> TOPIC = new Topic<>("debugger manager", XDebuggerManagerListener.class);

  private static final Map<Project, XDebuggerManager> INSTANCES = new WeakHashMap<>();

  private final Project project;
  private final XBreakpointManager breakpointManager = new XBreakpointManager();
  private volatile XDebugSession currentSession;

  protected XDebuggerManager(Project project) {
    this.project = project;
  }

  public static XDebuggerManager getInstance(Project project) {
    synchronized (INSTANCES) {
      return INSTANCES.computeIfAbsent(project, XDebuggerManager::new);
    }
  }

  public XBreakpointManager getBreakpointManager() {
    return breakpointManager;
  }

  public XDebugSession getCurrentSession() {
    return currentSession;
  }

  /**
   * Makes a session for the environment, lets the starter make its process, tells the project's listeners it started
   * (and, when its process ends, that it stopped), and makes it the current one.
   */
  public XDebugSession startSession(ExecutionEnvironment environment, XDebugProcessStarter starter) throws ExecutionException {
    // Unlike the platform, this stub opens no run tab for the session.
    XDebugSessionImpl session = new XDebugSessionImpl(project, environment.getRunProfile().getName());
    XDebugProcess process = starter.start(session);
    project.getMessageBus().syncPublisher(TOPIC).processStarted(process);
    session.init(process);
    currentSession = session;
    return session;
  }
}
