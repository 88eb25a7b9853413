// Stand-in for the host platform: the debugger side of a debug session.
package com.intellij.xdebugger;

public abstract class XDebugProcess {
  private final XDebugSession session;

  protected XDebugProcess(XDebugSession session) {
    this.session = session;
  }

  public XDebugSession getSession() {
    return session;
  }

  /** No expression editors here unless a debugger gives its own. */
  public com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider getEditorsProvider() {
    // The platform declares this abstract and non-null, so each debugger must supply one.
    return null;
  }

  public void sessionInitialized() {
  }

  protected com.intellij.execution.process.ProcessHandler doGetProcessHandler() {
    return null;
  }

  public final com.intellij.execution.process.ProcessHandler getProcessHandler() {
    // Null reaches callers when doGetProcessHandler gives null; the platform then makes and keeps
    // a default handler.
    return doGetProcessHandler();
  }

  public com.intellij.xdebugger.ui.XDebugTabLayouter createTabLayouter() {
    return new com.intellij.xdebugger.ui.XDebugTabLayouter();
  }

  public boolean isLibraryFrameFilterSupported() {
    return false;
  }

  public void startStepInto(com.intellij.xdebugger.frame.XSuspendContext context) {
  }

  public void startStepOver(com.intellij.xdebugger.frame.XSuspendContext context) {
  }

  public void startStepOut(com.intellij.xdebugger.frame.XSuspendContext context) {
  }

  public com.intellij.xdebugger.stepping.XSmartStepIntoHandler<?> getSmartStepIntoHandler() {
    return null;
  }

  public void runToPosition(XSourcePosition position, com.intellij.xdebugger.frame.XSuspendContext context) {
  }

  public void stop() {
  }

  public void resume(com.intellij.xdebugger.frame.XSuspendContext context) {
  }

  public com.intellij.xdebugger.breakpoints.XBreakpointHandler<?>[] getBreakpointHandlers() {
    return new com.intellij.xdebugger.breakpoints.XBreakpointHandler<?>[0];
  }

  /** A plain text console for the session's output. */
  public com.intellij.execution.ui.ExecutionConsole createConsole() {
    return com.intellij.execution.filters.TextConsoleBuilderFactory.getInstance().createBuilder(session.getProject()).getConsole();
  }

  /** Evaluates in the frame the session stands at; none while running. */
  public com.intellij.xdebugger.evaluation.XDebuggerEvaluator getEvaluator() {
    com.intellij.xdebugger.frame.XStackFrame frame = session.getCurrentStackFrame();
    return frame == null ? null : frame.getEvaluator();
  }
}
