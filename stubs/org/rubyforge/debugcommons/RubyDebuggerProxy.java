// Stand-in for the debugger protocol client (debug-commons): the connection to a debugger backend, sending
// commands and dispatching its events.
package org.rubyforge.debugcommons;

import kotlinx.serialization.json.JsonArray;
import org.rubyforge.debugcommons.model.ExpressionInfo;
import org.rubyforge.debugcommons.model.IRubyBreakpoint;
import org.rubyforge.debugcommons.model.RubyDebugTarget;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyFullValue;
import org.rubyforge.debugcommons.model.RubyStepVariant;
import org.rubyforge.debugcommons.model.RubyThread;
import org.rubyforge.debugcommons.model.RubyVariable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the debug-commons proxy, this stub opens no connection and sends nothing to a backend:
 * attach only records breakpoints and renderers and marks it attached, and the only event that
 * comes is the terminate one from finish.
 */
public class RubyDebuggerProxy {
  private final int timeout;
  private final boolean supportsNonSuspendedFramesReading;
  private final boolean multiProcess;
  private final boolean supportsCatchpointRemoval;
  private final boolean supportsLoadingFullValue;
  private final boolean supportsTypeRenderers;
  private final List<RubyDebugEventListener> listeners = new CopyOnWriteArrayList<>();
  private final List<IRubyBreakpoint> breakpoints = new CopyOnWriteArrayList<>();
  private final ExecutorService requests = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "RubyDebuggerProxy requests");
    thread.setDaemon(true);
    return thread;
  });
  private volatile RubyDebugTarget debugTarget;
  private volatile boolean attached;
  private volatile boolean finished;
  private volatile boolean paused;
  private volatile JsonArray typeRenderers;

  public RubyDebuggerProxy(int timeout, boolean supportsNonSuspendedFramesReading, boolean multiProcess,
                           boolean supportsCatchpointRemoval, boolean supportsLoadingFullValue, boolean supportsTypeRenderers) {
    this.timeout = timeout;
    this.supportsNonSuspendedFramesReading = supportsNonSuspendedFramesReading;
    this.multiProcess = multiProcess;
    this.supportsCatchpointRemoval = supportsCatchpointRemoval;
    this.supportsLoadingFullValue = supportsLoadingFullValue;
    this.supportsTypeRenderers = supportsTypeRenderers;
  }

  /** Escapes line breaks so that a multi-line expression travels as one protocol line. */
  public static String escapeNewlinesForDebugger(String expression) {
    return expression.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
  }

  public void setDebugTarget(RubyDebugTarget debugTarget) {
    this.debugTarget = debugTarget;
  }

  public RubyDebugTarget getDebugTarget() {
    return debugTarget;
  }

  public void addRubyDebugEventListener(RubyDebugEventListener listener) {
    listeners.add(listener);
  }

  public void removeRubyDebugEventListener(RubyDebugEventListener listener) {
    listeners.remove(listener);
  }

  /** Starts the debugged program with the given breakpoints, file filter and type renderers. */
  public void attach(boolean enableFileFiltering, IRubyBreakpoint[] breakpoints, Collection<String> includedDirs,
                     Collection<String> excludedDirs, JsonArray typeRenderers, boolean blockBreakpointsSupported)
    throws RubyDebuggerException {
    if (debugTarget == null) throw new RubyDebuggerException("No debug target to attach to");
    for (IRubyBreakpoint breakpoint : breakpoints) addBreakpoint(breakpoint, blockBreakpointsSupported);
    this.typeRenderers = typeRenderers;
    attached = true;
  }

  /** Waits up to the timeout (seconds) for the connection; true when it is attached and not finished. */
  public boolean waitForDebuggerProxyReady() {
    long end = System.currentTimeMillis() + timeout * 1000L;
    while (!attached && !finished && System.currentTimeMillis() < end) {
      try {
        Thread.sleep(50);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    }
    return attached && !finished;
  }

  public boolean isPaused() {
    return paused;
  }

  public boolean isSupportsLoadingFullValue() {
    return supportsLoadingFullValue;
  }

  public void submitRequest(Runnable request) {
    if (!requests.isShutdown()) requests.execute(request);
  }

  public void addBreakpoint(IRubyBreakpoint breakpoint, boolean blockBreakpointsSupported) {
    if (!breakpoints.contains(breakpoint)) breakpoints.add(breakpoint);
  }

  public void removeBreakpoint(IRubyBreakpoint breakpoint) {
    breakpoints.remove(breakpoint);
  }

  public void setTypeRenderers(JsonArray typeRenderers) throws RubyDebuggerException {
    if (!supportsTypeRenderers) throw new RubyDebuggerException("The backend does not support type renderers");
    this.typeRenderers = typeRenderers;
  }

  /**
   * No step command is sent here, unlike the real proxy; this and the resume and pause methods
   * below only set the paused flag.
   */
  public void sendStepIntoEnd(RubyFrame frame, boolean forceNewLine) {
    paused = false;
  }

  public void sendStepOver(RubyFrame frame, boolean forceNewLine) {
    paused = false;
  }

  public void sendStepReturnEnd(RubyFrame frame) {
    paused = false;
  }

  public void sendSmartStepInto(RubyFrame frame, int variantId) throws RubyDebuggerException {
    paused = false;
  }

  public void resume(RubyThread thread) {
    paused = false;
  }

  public void resume() {
    paused = false;
  }

  public void pause() {
    paused = true;
  }

  public void threadPause(int threadId) {
    paused = true;
  }

  /** The calls and blocks of the current line a smart step can enter: none without an answer from the backend. */
  public List<RubyStepVariant> getSmartStepIntoVariants() {
    return new ArrayList<>();
  }

  /**
   * The real proxy reads globals from the backend; this stub always gives an empty array.
   */
  public RubyVariable[] readGlobalVariables() throws RubyDebuggerException {
    return RubyVariable.EMPTY_ARRAY;
  }

  /** The result of evaluating an expression in a frame, or null when the backend gives none. */
  public RubyVariable inspectExpression(RubyFrame frame, String expression) throws RubyDebuggerException {
    // Always null in this stub, where the real proxy asks the backend, so readFullValue here
    // always yields an empty string.
    return null;
  }

  public RubyFullValue readFullValue(RubyFrame frame, boolean escaped, String expression) throws RubyDebuggerException {
    RubyVariable variable = inspectExpression(frame, expression);
    return new RubyFullValue(variable == null ? "" : variable.getValue().getValueString());
  }

  /** Whether console input is a complete expression; without an answer it counts as complete. */
  public ExpressionInfo getExpressionInfo(RubyFrame frame, String expression) throws RubyDebuggerException {
    // A fixed answer here, where the real proxy asks the backend.
    return new ExpressionInfo(false, null, 0);
  }

  /** Closes the connection and tells the listeners that the debugged program ended. */
  public void finish(boolean forced) {
    if (finished) return;
    finished = true;
    requests.shutdown();
    RubyDebugEvent event = new RubyDebugEvent(RubyDebugEvent.Type.TERMINATE, this, null, null, null, null);
    for (RubyDebugEventListener listener : listeners) listener.onDebugEvent(event);
  }

  @Override
  public String toString() {
    RubyDebugTarget target = debugTarget;
    return "RubyDebuggerProxy[" + (target == null ? "no target" : target.getHost() + ":" + target.getPort()) + "]";
  }
}
