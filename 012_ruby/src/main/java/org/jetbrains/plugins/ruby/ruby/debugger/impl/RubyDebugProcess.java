/*
 * Drives a Ruby debugging session in the IDE debugger framework by relaying session actions to one
 * or more registered debugger proxies. The constructor wires a process listener, the line and
 * exception breakpoint handlers, the first proxy, and a session listener that remembers the
 * current Ruby frame before each resume. Stepping and run-to-position act on that remembered
 * frame's thread. With a process handler, connecting starts when the debugger greeting shows up in
 * process output. Without one, it starts when the session is initialized. Connecting runs a modal
 * task that attaches the first proxy on a helper thread under a timeout, then sets the initialized
 * flag that breakpoint additions depend on.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.content.Content;
import com.intellij.util.TimeoutUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.ui.XDebugTabLayouter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.serialization.json.JsonArray;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.console.config.IrbRunCommandLineState;
import org.jetbrains.plugins.ruby.console.debugger.RubyDebugConsoleBuilder;
import org.jetbrains.plugins.ruby.console.debugger.RubyDuplexDebugConsoleBuilder;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyProcessDispatcher;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.renderers.RubyTypeRendererJsonConverterKt;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.RAbstractTestsCommandLineState;
import org.rubyforge.debugcommons.RubyDebugEventListener;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.IRubyBreakpoint;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyThread;

/**
 * @noinspection HardCodedStringLiteral
 */
public class RubyDebugProcess extends XDebugProcess {
  private static final Logger LOG = Logger.getInstance(RubyDebugProcess.class);
  @NotNull private final Collection<? extends VirtualFile> myDirsToInclude;
  @NotNull private final Collection<? extends VirtualFile> myDirsToExclude;
  private final boolean myEnableFileFiltering;
  @NotNull private final ExecutionEnvironment myEnvironment;
  /**
   * Written by the session listener before every resume and set to null when the current frame is
   * not a RubyStackFrame. Its thread is the target of every step, smart step and run-to-position
   * request.
   */
  private RubyStackFrame myStackFrameBeforeResume;
  final XBreakpointHandler<?>[] myBreakPointHandlers;
  /**
   * A concurrent list, because proxies are added, removed and iterated from different threads.
   * Index 0 is the proxy the connect path attaches and the one setTypeRenderer talks to.
   */
  final List<RubyDebuggerProxy> myRubyDebuggerProxies = ContainerUtil.createConcurrentList();
  final RubyDebugEventListener myRubyDebugEventListener;
  final RunProfileState myState;
  final RubyLineBreakpointHandler myLineBreakpointHandler;
  final RubyExceptionBreakpointHandler myExceptionBreakpointHandler;

  @Nullable final RubySmartStepIntoHandler myRubySmartStepIntoHandler;
  private final ProcessHandler myOSProcessHandler;
  /**
   * The value is in seconds. connectDebugger multiplies it by 1000, so 10 becomes 10000 ms.
   */
  private final int myRubyDebugTimeout;
  private final SourcePositionConverter myPositionConverter;
  @Nullable private final RubyProcessDispatcher myAcceptor;
  @Nullable private final XDebugTabLayouter myCustomLayouter;
  /**
   * Volatile because it is written at the end of connectDebugger and read from listener and
   * breakpoint threads. While it is false, addBreakPoint does nothing.
   */
  private volatile boolean isInitialized = false;
  @NotNull final RubyDebuggerFeatureBean myFeatures = new RubyDebuggerFeatureBean();
  /**
   * Makes stop run its teardown only once, even if it is called from several threads.
   */
  private final AtomicBoolean myStopped = new AtomicBoolean(false);

  @Override
  public @NotNull XDebuggerEditorsProvider getEditorsProvider() {
    return new RubyDebuggerEditorsProvider();
  }

  public RubyDebugProcess(@NotNull final XDebugSession session,
                          @NotNull RunProfileState state,
                          final @Nullable ProcessHandler processHandler,
                          @NotNull RubyDebuggerProxy rubyDebuggerProxy,
                          final int rubyDebugTimeout, SourcePositionConverter positionConverter,
                          @NotNull ExecutionEnvironment executionEnvironment,
                          @Nullable RubyProcessDispatcher acceptor, boolean pauseActionSupported,
                          boolean debugConsoleSupported,
                          final boolean enableFileFiltering,
                          @NotNull Collection<? extends VirtualFile> dirsToInclude,
                          @NotNull Collection<? extends VirtualFile> dirsToExclude) {
    super(session);

    myEnvironment = executionEnvironment;
    session.setPauseActionSupported(pauseActionSupported);
    myState = state;
    myOSProcessHandler = processHandler;
    myEnableFileFiltering = enableFileFiltering;
    myDirsToInclude = dirsToInclude;
    myDirsToExclude = dirsToExclude;
    myAcceptor = acceptor;
    // The dispatcher gets a back reference to this process and to the same process handler, so it
    // can reach both.
    if (myAcceptor != null) {
      myAcceptor.setProcess(this);
      myAcceptor.setProcessHandler(myOSProcessHandler);
    }

    if (myOSProcessHandler != null) {
      // This listener is what starts the connection when a process handler exists. It also mutes
      // and resumes a suspended session while the process is terminating.
      myOSProcessHandler.addProcessListener(new DebugSessionController());
    }
    myRubyDebugTimeout = rubyDebugTimeout;
    myPositionConverter = positionConverter;
    // The listener has to exist before registerDebuggerProxy below, because that call subscribes
    // it to the proxy.
    myRubyDebugEventListener = new MyRubyDebugEventListener(session.getProject(), this);
    myLineBreakpointHandler = new RubyLineBreakpointHandler(this);
    myExceptionBreakpointHandler = new RubyExceptionBreakpointHandler(this);
    // The order is line handler first, then exception handler. getBreakpointHandlers returns this
    // array unchanged.
    myBreakPointHandlers = new XBreakpointHandler[]{myLineBreakpointHandler, myExceptionBreakpointHandler};
    myRubySmartStepIntoHandler = new RubySmartStepIntoHandler(this);
    registerDebuggerProxy(rubyDebuggerProxy);
    // The frame is captured before resume because after resuming the session may no longer report
    // a current frame, and step commands still need that frame's thread.
    session.addSessionListener(new XDebugSessionListener() {
      @Override
      public void beforeSessionResume() {
        if (session.getCurrentStackFrame() instanceof RubyStackFrame) {
          myStackFrameBeforeResume = (RubyStackFrame)session.getCurrentStackFrame();
        } else {
          myStackFrameBeforeResume = null;
        }
      }
    });

    // IRB and test states get an extra debugger console tab that uses their own message filters.
    // Any other CommandLineState gets the duplex console builder installed in place of its own and
    // keeps the default layout. Without console support, the default layout is used.
    if (debugConsoleSupported && state instanceof IrbRunCommandLineState) {
      myCustomLayouter = new MyDebugTabLayouterWithDebuggerConsole(((IrbRunCommandLineState)state).createConsoleMessageFilters());
    }
    else if (debugConsoleSupported && state instanceof RAbstractTestsCommandLineState) {
      myCustomLayouter = new MyDebugTabLayouterWithDebuggerConsole(((RAbstractTestsCommandLineState)state).createConsoleMessageFilters());
    }
    else if (debugConsoleSupported && state instanceof CommandLineState) {
      final TextConsoleBuilder debugConsoleBuilder = new RubyDuplexDebugConsoleBuilder(getSession().getProject(), this);
      ((CommandLineState)state).setConsoleBuilder(debugConsoleBuilder);
      myCustomLayouter = null;
    }
    else {
      myCustomLayouter = null;
    }
  }

  /**
   * Proxies can be added after construction. Each one is subscribed to the shared event listener
   * so its events reach this process.
   */
  public void registerDebuggerProxy(final RubyDebuggerProxy rubyDebuggerProxy) {
    myRubyDebuggerProxies.add(rubyDebuggerProxy);
    rubyDebuggerProxy.addRubyDebugEventListener(myRubyDebugEventListener);
  }

  @Override
  public void sessionInitialized() {
    super.sessionInitialized();
    // With no process handler there is no output to watch for the greeting, so the connection
    // starts right away.
    if (myOSProcessHandler == null) {
      connectDebugger();
    }
  }

  /**
   * Whether the debugger has been connected and can accept commands.
   */
  public boolean checkCanPerformCommands() {
    return isInitialized;
  }

  private void connectDebugger() {
    // Polls every 50 ms until the attach succeeds, the user cancels, or the timeout passes. With a
    // 10 s timeout, 2500 ms of elapsed time gives a progress fraction of 0.25, and the timeout
    // flag is set once elapsed time exceeds 10000 ms.
    ProgressManager.getInstance().run(new Task.Modal(null, RBundle.message("ruby.debugger.connecting"), true) {
      @Override
      public void run(@NotNull final ProgressIndicator indicator) {
        indicator.setText(RBundle.message("ruby.debugger.cannot.connect.timeout", myRubyDebugTimeout));
        indicator.setIndeterminate(false);
        AtomicBoolean timeout = new AtomicBoolean(false);
        AtomicBoolean attached = new AtomicBoolean(false);
        Thread attachThread = startAttachingThread(indicator, timeout, attached);
        long startTime = System.currentTimeMillis();
        long fullTime = myRubyDebugTimeout * 1000L;
        while (!indicator.isCanceled() && !timeout.get() && !attached.get()) {
          long timePassed = System.currentTimeMillis() - startTime;
          indicator.setFraction(Math.min(1.0, 1.0 * timePassed / fullTime));
          timeout.set(timePassed > fullTime);
          TimeoutUtil.sleep(50);
        }
        // On failure the attach thread is interrupted and the debuggee process is destroyed.
        // checkCanceled then leaves the task if the user cancelled.
        if (!attached.get() && (indicator.isCanceled() || timeout.get())) {
          LOG.warn("Unable to connect debugger in specified timeout");
          attachThread.interrupt();
          getProcessHandler().destroyProcess();
          indicator.checkCanceled();
        }
      }
    });

    // This is set once the modal run call returns. From then on, breakpoint additions are
    // forwarded to the proxies.
    isInitialized = true;
  }

  /**
   * If attaching fails, the process is destroyed here too. The error dialog is posted to the UI
   * thread unless the user already cancelled, and it gets a hint about the timeout setting when
   * the polling loop has already flagged a timeout.
   */
  private @NotNull Thread startAttachingThread(final @NotNull ProgressIndicator indicator, final @NotNull AtomicBoolean timeout, final @NotNull AtomicBoolean attached) {
    Thread thread = new Thread(() -> {
      try {
        LOG.debug("Connecting to debugger");
        attachToProxy(myRubyDebuggerProxies.get(0));
        attached.set(true);
        LOG.debug("Connected successfully");
      }
      catch (final RubyDebuggerException e) {
        LOG.info("Couldn't connect to debugger: ", e);
        getProcessHandler().destroyProcess();
        if (!indicator.isCanceled()) {
          ApplicationManager.getApplication().invokeLater(() -> {
            String message = e.getMessage();
            if (timeout.get()) {
              String path = "Settings | Debugger | Ruby | Debug connection timeout";
              message += "\n" + RBundle.message("dialog.message.please.try.increasing.timeout.in", path);
            }
            Messages.showErrorDialog(message, RBundle.message("ruby.debugger.cannot.connect"));
          });
        }
      }
    }, "ruby attach process");
    thread.start();
    return thread;
  }

  /**
   * The initial attach sends every breakpoint both handlers currently track. This includes
   * breakpoints that addBreakPoint skipped before initialization. Include and exclude directories
   * are mapped to remote paths through the position converter.
   */
  public void attachToProxy(RubyDebuggerProxy proxy) throws RubyDebuggerException {
    ArrayList<IRubyBreakpoint> breakPoints = new ArrayList<>();
    breakPoints.addAll(myLineBreakpointHandler.mySource2BreakpointMap.values());
    breakPoints.addAll(myExceptionBreakpointHandler.myName2BreakpointMap.values());
    Function<VirtualFile, String> getRemotePathFunction = file -> getPositionConverter().getRemotePath(file);
    JsonArray typeRenderers = RubyTypeRendererJsonConverterKt.getEnabledTypeRenderers();
    proxy.attach(myEnableFileFiltering, breakPoints.toArray(new IRubyBreakpoint[0]),
                 Collections2.transform(myDirsToInclude, getRemotePathFunction),
                 Collections2.transform(myDirsToExclude, getRemotePathFunction),
                 typeRenderers, myFeatures.isBlockBreakpointSupported());
  }

  @Override
  protected @Nullable ProcessHandler doGetProcessHandler() {
    return myOSProcessHandler;
  }

  @Override
  @NotNull
  public XDebugTabLayouter createTabLayouter() {
    // A custom layouter exists only for IRB or test states with the debug console enabled. In all
    // other cases the framework default is used.
    return myCustomLayouter == null ? super.createTabLayouter() : myCustomLayouter;
  }


    @Override
    public boolean isLibraryFrameFilterSupported() {
        return true;
    }


    @Override
  public void startStepInto(final @Nullable XSuspendContext context) {
    LOG.debug("Stepping into ", context, " at ", Thread.currentThread().getName());
    RubyThread rubyThread = getThread();
    if (rubyThread == null) {
      LOG.warn("Can not step into (thread is null)");
      return;
    }

    RubyFrame[] frames = rubyThread.getFrames();
    RubyDebuggerProxy proxy = rubyThread.getProxy();
    if (proxy.waitForDebuggerProxyReady()) {
      proxy.sendStepIntoEnd(frames[0], false);
    }
    else {
      LOG.warn("Couldn't step into during timeout " + proxy);
    }
  }

  /**
   * Returns null before the first resume, or when the last frame captured was not a Ruby frame.
   * Every caller then logs a warning and returns.
   */
  private @Nullable RubyThread getThread() {
    return myStackFrameBeforeResume != null ? myStackFrameBeforeResume.getRubyThread() : null;
  }

  @Override
  public void startStepOver(final @Nullable XSuspendContext context) {
    LOG.debug("Stepping over ", context, " at ", Thread.currentThread().getName());
    RubyThread rubyThread = getThread();
    if (rubyThread == null) {
      LOG.warn("Can not start step over because thread is null");
      return;
    }

    RubyFrame[] frames = rubyThread.getFrames();
    // Unlike step into, this sends the command without waiting for the proxy to be ready.
    rubyThread.getProxy().sendStepOver(frames[0], false);
  }

  @Override
  public void startStepOut(@Nullable XSuspendContext context) {
    LOG.debug("Stepping out ", context, " at ", Thread.currentThread().getName());
    RubyThread rubyThread = getThread();
    if (rubyThread == null) {
      LOG.warn("Can not step out (thread is null)");
      return;
    }
    RubyFrame[] frames = rubyThread.getFrames();
    RubyDebuggerProxy proxy = rubyThread.getProxy();
    proxy.sendStepReturnEnd(frames[0]);
  }

  /**
   * The id is passed as is to the proxy together with the top frame. A RubyDebuggerException is
   * only logged, so a failed smart step leaves the session as it was.
   */
  public void startSmartStepInto(final int id) {
    LOG.debug("Starting smart step into ", id, " at ", Thread.currentThread().getName());

    try {
      RubyThread rubyThread = getThread();
      if (rubyThread == null) {
        LOG.warn("Can not smart step into (thread is null)");
        return;
      }
      RubyDebuggerProxy proxy = rubyThread.getProxy();
      RubyFrame[] frames = rubyThread.getFrames();
      proxy.sendSmartStepInto(frames[0], id);
    }
    catch (RubyDebuggerException e) {
      LOG.info(e);
    }
  }

  @Override
  public @Nullable RubySmartStepIntoHandler getSmartStepIntoHandler() {
    // Support is decided by myFeatures, which is filled from the debugger greeting. The framework
    // therefore sees no handler when the greeting does not advertise smart stepping.
    return myFeatures.isSmartSteppingSupported() ? myRubySmartStepIntoHandler : null;
  }

  @Override
  public void runToPosition(@NotNull XSourcePosition position, @Nullable XSuspendContext context) {
    LOG.debug("Running to position ", position, " on ", context, " at ", Thread.currentThread().getName());
    RubyThread thread = getThread();
    if (thread == null) {
      LOG.warn("Can not run to position (thread is null)");
      return;
    }
    RubyDebuggerProxy proxy = thread.getProxy();
    if (proxy.waitForDebuggerProxyReady()) {
      RubyPosition rubyPosition = getPositionConverter().createRemotePosition(position);
      try {
        String path = rubyPosition.getPath();
        int line = rubyPosition.getLine();
        thread.runTo(path, line, myFeatures.isBlockBreakpointSupported());
      }
      catch (RubyDebuggerException e) {
        LOG.info(e);
      }
    }
    else {
      LOG.warn("Couldn't run to position during timeout");
    }
  }

  @Override
  public void stop() {
    String threadName = Thread.currentThread().getName();
    // getAndSet both marks the process stopped and reports whether it already was, so a second
    // call returns at once.
    if (myStopped.getAndSet(true)) {
      LOG.debug("Debug process is already stopped on ", threadName);
      return;
    }

    LOG.debug("Stoppping debugger process on ", threadName);
    for (RubyDebuggerProxy proxy : myRubyDebuggerProxies) {
      LOG.debug("Processing ", proxy);
      // The listener is removed before finish, so events raised while a proxy finishes do not
      // reach this process. The list is cleared afterwards, which leaves later commands with no
      // proxies to act on.
      proxy.removeRubyDebugEventListener(myRubyDebugEventListener);
      proxy.finish(true);
    }
    myRubyDebuggerProxies.clear();
    if (myAcceptor != null) {
      myAcceptor.stop();
    }
  }

  @Override
  public void resume(final @Nullable XSuspendContext context) {
    LOG.debug("Resuming debugging session on ", context, " at ", Thread.currentThread().getName());
    // Each proxy resumes at most one thread: the first suspended thread found by getSuspended. A
    // proxy with no suspended thread is skipped.
    for (RubyDebuggerProxy proxy : myRubyDebuggerProxies) {
      RubyThread suspended = getSuspended(proxy);
      if (suspended == null) {
        LOG.debug("No suspended threads for proxy: ", proxy);
      } else {
        LOG.debug("Resuming thread: ", suspended, " in proxy ", proxy);
        proxy.resume(suspended);
      }
    }
  }

  /**
   * Returns the first suspended thread in the debug target's thread order, or null if none is
   * suspended.
   */
  private static @Nullable RubyThread getSuspended(RubyDebuggerProxy proxy) {
    for (RubyThread thread : proxy.getDebugTarget().getThreads()) {
      if (thread.isSuspended()) {
        return thread;
      }
    }
    return null;
  }

  @Override
  public XBreakpointHandler<?> @NotNull [] getBreakpointHandlers() {
    return myBreakPointHandlers;
  }

  public SourcePositionConverter getPositionConverter() {
    return myPositionConverter;
  }

  public void removeBreakPoint(final IRubyBreakpoint breakpoint) {
    // Unlike addBreakPoint, removal is still sent to every proxy before initialization. Only a
    // warning is logged.
    if (!isInitialized) LOG.warn("Attempt to remove breakpoint when session is not initialized yet");
    for (RubyDebuggerProxy proxy : myRubyDebuggerProxies) {
      proxy.removeBreakpoint(breakpoint);
    }
  }

  public void addBreakPoint(final IRubyBreakpoint breakpoint) {
    LOG.debug("Add breakpoint request: ", breakpoint, "; proxies: ", myRubyDebuggerProxies);
    // Breakpoints skipped here are not lost. attachToProxy later reads them from the handler maps.
    if (isInitialized) {
      for (RubyDebuggerProxy proxy : myRubyDebuggerProxies) {
        LOG.debug("Adding breakpoint to the proxy ", proxy);
        proxy.addBreakpoint(breakpoint, myFeatures.isBlockBreakpointSupported());
      }
    }
    else {
      LOG.debug("Process is not initialized, skipping");
    }
  }

  public void setTypeRenderer() throws RubyDebuggerException {
    // Only the first registered proxy gets the renderers, and only if it becomes ready.
    RubyDebuggerProxy proxy = myRubyDebuggerProxies.get(0);
    if (proxy.waitForDebuggerProxyReady()) {
      proxy.setTypeRenderers(RubyTypeRendererJsonConverterKt.getEnabledTypeRenderers());
    }
  }

  public void startPausing() {
    // Each proxy is paused on its own. One proxy that is not ready only logs a warning and does
    // not stop the others from being paused.
    for (RubyDebuggerProxy proxy : myRubyDebuggerProxies) {
      if (proxy.waitForDebuggerProxyReady()) {
        proxy.threadPause(1);
      }
      else {
        LOG.warn("Couldn't pause proxy: " + proxy);
      }
    }
  }

  public void terminateEventSeen(final RubyDebuggerProxy origin) {
    LOG.debug("Got terminate event on ", origin, " at ", Thread.currentThread().getName());
    // The terminating proxy is resumed and then dropped. The session is resumed only when none of
    // the remaining proxies is paused, which includes the case where none remain.
    origin.resume();
    myRubyDebuggerProxies.remove(origin);
    origin.removeRubyDebugEventListener(myRubyDebugEventListener);
    if (ContainerUtil.all(myRubyDebuggerProxies, it -> !it.isPaused())) {
      getSession().resume();
    }
  }

  @TestOnly
  public List<RubyDebuggerProxy> getRubyDebuggerProxies() {
    // A read-only view over the live concurrent list, so it shows later changes.
    return Collections.unmodifiableList(myRubyDebuggerProxies);
  }

  @Override
  public @NotNull ExecutionConsole createConsole() {
    // For Ruby command-line states with a running handler, the state's execute is reused with that
    // handler to build the console, and its restart actions are added to the session. If execute
    // fails, the framework default console is returned.
    if (myState instanceof RubyAbstractCommandLineState && myOSProcessHandler != null) {
      DefaultExecutionResult executionResult;
      try {
        executionResult = ((RubyAbstractCommandLineState)myState).execute(myEnvironment.getExecutor(), myEnvironment.getRunner(), myOSProcessHandler);
      }
      catch (ExecutionException e) {
        return super.createConsole();
      }
      final XDebugSession session = getSession();
      if (session instanceof XDebugSessionImpl) ((XDebugSessionImpl)session).addRestartActions(executionResult.getRestartActions());
      return executionResult.getExecutionConsole();
    }

    return super.createConsole();
  }

  public class DebugSessionController extends ProcessAdapter {
    /**
     * Records that this controller muted the breakpoints itself. processTerminated then unmutes
     * only in that case and leaves a user's own mute in place.
     */
    private boolean shouldUnmuteBreakpoints = false;

    @Override
    public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
      String text = event.getText();

      // the debugger greeting in the process output means it is ready to accept a connection
      if (!isInitialized && text != null && !ProcessOutputTypes.SYSTEM.equals(outputType) &&
          text.contains("Fast Debugger ")) {
        // Features are parsed before connecting, so attachToProxy sees the block breakpoint flag.
        // Connecting is posted to the UI thread because it opens a modal progress task.
        myFeatures.handleGreetingMessage(text);
        ApplicationManager.getApplication().invokeLater(RubyDebugProcess.this::connectDebugger);
      }
    }

    @Override
    public void processWillTerminate(@NotNull ProcessEvent event, boolean willBeDestroyed) {
      // resume a suspended session with breakpoints muted so the process can finish
      if (getSession().isSuspended()) {
        // Breakpoints are muted only if they are not already muted, so that resuming lets the
        // terminating process run to its end without stopping again.
        ApplicationManager.getApplication().runReadAction((Runnable) () -> {
          if (!getSession().areBreakpointsMuted()) {
            getSession().setBreakpointMuted(true);
            shouldUnmuteBreakpoints = true;
          }
        });
        // The session is resumed whether or not this controller did the muting.
        getSession().resume();
      }
    }

    @Override
    public void processTerminated(@NotNull ProcessEvent event) {
      if (shouldUnmuteBreakpoints) {
        // Restores the unmuted state after the process has ended, matching the mute set in
        // processWillTerminate.
        ApplicationManager.getApplication().runReadAction((Runnable) () -> getSession().setBreakpointMuted(false));
      }
      super.processTerminated(event);
    }
  }

  /**
   * Adds a debugger console tab, built from the state's message filters, to the debug tab layout.
   */
  private class MyDebugTabLayouterWithDebuggerConsole extends XDebugTabLayouter {
    private final @NotNull List<Filter> myConsoleMessageFilters;

    MyDebugTabLayouterWithDebuggerConsole(@NotNull List<Filter> consoleMessageFilters) {
      myConsoleMessageFilters= consoleMessageFilters;
    }

    @Override
    public void registerAdditionalContent(@NotNull RunnerLayoutUi ui) {
      ConsoleView consoleView =
          new RubyDebugConsoleBuilder(getSession().getProject(), RubyDebugProcess.this).filters(myConsoleMessageFilters).getConsole();

      Content consoleContent = ui.createContent(
          "Debugger console view", consoleView.getComponent(), RBundle.message("debugger.console.layout.tab.name"), AllIcons.Debugger.Console,
          consoleView.getPreferredFocusableComponent()
      );
      // The tab cannot be closed, and it carries the console's own actions on a debugger toolbar.
      consoleContent.setCloseable(false);
      consoleContent.setActions(new DefaultActionGroup(consoleView.createConsoleActions()), "DebuggerToolbar",
                                consoleView.getPreferredFocusableComponent());
      ui.addContent(consoleContent, 3, PlaceInGrid.right, false);
    }
  }
}
