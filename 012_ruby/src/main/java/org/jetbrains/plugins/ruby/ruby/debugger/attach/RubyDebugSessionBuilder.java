/*
 * Builds a Ruby debug session from protected fields: the chained setters fill them and build reads
 * them. The constructor creates the command line and its process handler and reads the debugger
 * port from it. setRubyDebuggerProxy must run before setRubyDebugTarget, which passes the proxy
 * field in, and connectProxy needs both. The dispatcher is optional. Every field is read only when
 * the platform calls the starter that build passes in.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.attach;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyProcessDispatcher;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.LocalPositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebugProcess;
import org.jetbrains.plugins.ruby.ruby.debugger.settings.RubyDebuggerSettings;
import org.jetbrains.plugins.ruby.ruby.run.PortForwarding;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyDebugTarget;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Starts a debug session for a Ruby command-line state step by step: the process is started at construction, then
 * the proxy, the multiprocess dispatcher and the debug target are made, the proxy is connected to the target, and
 * build starts the session with a {@link RubyDebugProcess}.
 */
public class RubyDebugSessionBuilder {
  protected final @NotNull RubyAbstractCommandLineState myState;
  protected final @NotNull ExecutionEnvironment myEnvironment;
  protected final @NotNull RubyCommandLineData myCommandLineData;
  protected final @Nullable ProcessHandler myProcessHandler;
  /**
   * Read once from the settings when the builder is made, so the proxy and the RubyDebugProcess
   * get the same value even if the setting changes afterwards.
   */
  protected final int myTimeout = RubyDebuggerSettings.getInstance().getState().getTimeout();
  /**
   * Given to both the proxy and the dispatcher, so the two read frames the same way.
   */
  protected boolean mySupportsNonSuspendedFramesReading = true;
  protected boolean myEnableFileFiltering = true;
  /**
   * The host the debug target connects to, and the dispatcher's fallback host when the command
   * line names none.
   */
  protected @NotNull String myLocalHostString = PortForwarding.LOCALHOST;
  protected int myDebuggerPort;
  /**
   * The module's source roots, or empty when the configuration has no module; Arrays.asList gives
   * a fixed-size view of the array.
   */
  protected @NotNull Collection<? extends VirtualFile> mySourceRoots;
  protected @NotNull Collection<? extends VirtualFile> myExcludedDirs = Collections.emptyList();
  protected @Nullable String myTabName;
  protected RubyDebuggerProxy myRubyDebuggerProxy;
  protected RubyDebugTarget myRubyDebugTarget;
  /**
   * Stays null unless setAcceptor creates a dispatcher.
   */
  protected @Nullable RubyProcessDispatcher myAcceptor;

  public RubyDebugSessionBuilder(@NotNull RubyAbstractCommandLineState state, @NotNull ExecutionEnvironment environment)
    throws ExecutionException {
    myState = state;
    myEnvironment = environment;
    Pair<RubyCommandLineData, ProcessHandler> dataAndHandler = state.createCommandLineAndProcessHandler();
    myCommandLineData = dataAndHandler.getFirst();
    myProcessHandler = dataAndHandler.getSecond();
    // A command line without a debug port fails construction with an ExecutionException, after the
    // process handler has already been created.
    Integer port = myCommandLineData.getUserData(RubyCommandLineData.DEBUG_PORT_KEY);
    if (port == null) throw new ExecutionException("No debugger port in the command line");
    myDebuggerPort = port;
    Module module = state.getConfig().getModule();
    mySourceRoots = module == null ? Collections.emptyList() : Arrays.asList(ModuleRootManager.getInstance(module).getSourceRoots());
  }

  /** The name of the session's tab. */
  public @NotNull RubyDebugSessionBuilder showTab(@NotNull String tabName) {
    myTabName = tabName;
    return this;
  }

  public @NotNull RubyDebugSessionBuilder setRubyDebuggerProxy() {
    // Uses the timeout and frame-reading flag above, so any change to them must come before this
    // call.
    myRubyDebuggerProxy = new RubyDebuggerProxy(myTimeout, mySupportsNonSuspendedFramesReading, true, true, true, true);
    return this;
  }

  /** In multiprocess mode, a dispatcher that connects the debugged program's child processes too. */
  public @NotNull RubyDebugSessionBuilder setAcceptor() throws ExecutionException {
    // Both conditions are needed: a dispatcher port alone, with the multiprocess setting off,
    // creates no dispatcher.
    Integer dispatcherPort = myCommandLineData.getCopyableUserData(RubyCommandLineData.DISPATCHER_KEY);
    if (dispatcherPort != null && RubyDebuggerSettings.getInstance().getState().isMultiprocess()) {
      String dispatcherHost = myCommandLineData.getCopyableUserData(RubyCommandLineData.DISPATCHER_HOST_KEY);
      myAcceptor = new RubyProcessDispatcher(myLocalHostString, dispatcherHost == null ? myLocalHostString : dispatcherHost,
                                             dispatcherPort, mySupportsNonSuspendedFramesReading, true, true, true, true);
      // The handler is given before start, so the dispatcher has it from the moment it runs.
      myAcceptor.setProcessHandler(myProcessHandler);
      myAcceptor.start();
    }
    return this;
  }

  public @NotNull RubyDebugSessionBuilder setRubyDebugTarget() {
    // Takes the proxy field as it is now, so this must follow setRubyDebuggerProxy or the target
    // gets a null proxy.
    myRubyDebugTarget = new RubyDebugTarget(myRubyDebuggerProxy, myLocalHostString, myDebuggerPort);
    return this;
  }

  public @NotNull RubyDebugSessionBuilder connectProxy() {
    // Needs setRubyDebuggerProxy and setRubyDebugTarget to have run, since both fields are
    // dereferenced or passed here.
    myRubyDebuggerProxy.setDebugTarget(myRubyDebugTarget);
    return this;
  }

  public @NotNull XDebugSession build() throws ExecutionException {
    // The starter runs when the platform creates the session, and the process is built from the
    // builder's fields at that point.
    return XDebuggerManager.getInstance(myEnvironment.getProject()).startSession(myEnvironment, new XDebugProcessStarter() {
      @Override
      public @NotNull XDebugProcess start(@NotNull XDebugSession session) {
        RubyDebugProcess process =
          new RubyDebugProcess(session, myState, myProcessHandler, myRubyDebuggerProxy, myTimeout,
                               new LocalPositionConverter(myEnvironment.getProject(), false), myEnvironment, myAcceptor,
                               true, true, myEnableFileFiltering, mySourceRoots, myExcludedDirs);
        // The process exists only inside this callback, so this is where the dispatcher is linked
        // to it.
        if (myAcceptor != null) myAcceptor.setProcess(process);
        return process;
      }
    });
  }
}
