/*
 * Attaches the Ruby debugger to a process that is already running. launch saves all documents and
 * then builds a command-line state for the chosen project, host, process and SDK. It drives a
 * session builder through a fixed chain of setters and returns the XDebugSession that the builder
 * produces. The nested builder subclass turns off reading frames from non-suspended threads and
 * turns off file filtering. It also empties the source roots and excluded directories and builds
 * the debug target from the proxy, host string and port fields.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.attach;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.attach.EnvironmentAwareHost;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebugRunner;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.rubyforge.debugcommons.model.RubyDebugTarget;

public class RubyAttachProcessDebugRunner extends RubyDebugRunner {
  private static final Logger LOG = Logger.getInstance(RubyAttachProcessDebugRunner.class);

  @NotNull private final Project myProject;
  @NotNull private final Sdk mySdk;
  @NotNull private final EnvironmentAwareHost myHost;
  @NotNull private final ProcessInfo myInfo;

  public RubyAttachProcessDebugRunner(@NotNull Project project,
                                      @NotNull Sdk sdk,
                                      @NotNull EnvironmentAwareHost host,
                                      @NotNull ProcessInfo info) {
    this.myProject = project;
    this.mySdk = sdk;
    this.myHost = host;
    this.myInfo = info;
  }

  /**
   * Unsaved editor changes are written to disk before the session is created.
   */
  public XDebugSession launch() throws ExecutionException {
    FileDocumentManager.getInstance().saveAllDocuments();
    return launchDebug();
  }

  @NotNull
  private static String getPidPresentation(@NotNull ProcessInfo processInfo) {
    String pid = String.valueOf(processInfo.getPid());
    // For example, pid 4242 with no canonical executable path gives the tab title "4242 : ruby".
    return pid + " : " + processInfo.getExecutableCannonicalPath().orElse("ruby");
  }

  private XDebugSession launchDebug() throws ExecutionException {
    // The environment used by the builder comes from this state, so the state must be created
    // first.
    final RubyAttachCommandLineState state = RubyAttachCommandLineState.create(myProject, myHost, myInfo, mySdk);
    ExecutionEnvironment environment = state.getEnvironment();

    LOG.debug("Initializing debugger service");

    // setRubyDebugTarget reads myRubyDebuggerProxy, myLocalHostString and myDebuggerPort, so those
    // fields must already be set by the calls before it in this chain. build() runs only after
    // connectProxy has finished.
    final RubyDebugSessionBuilder builder =
      new RubyAttachDebugSessionBuilder(state, environment)
        .setSupportsNonSuspendedFramesReading(false)
        .clearIncludeExcludeDirs()
        .setEnableFileFilering(false)
        .showTab(getPidPresentation(myInfo))
        .setRubyDebuggerProxy()
        .setAcceptor()
        .setRubyDebugTarget()
        .connectProxy();

    LOG.debug("Debugger service initialized. Starting RubyDebugProcess");

    return builder.build();
  }

  /**
   * Adds setters that write the parent builder's fields directly; each returns this so the calls
   * can be chained.
   */
  private static class RubyAttachDebugSessionBuilder extends RubyDebugSessionBuilder {
    RubyAttachDebugSessionBuilder(@NotNull RubyAbstractCommandLineState state, @NotNull ExecutionEnvironment environment) throws ExecutionException {
      super(state, environment);
    }

    @NotNull
    public RubyAttachDebugSessionBuilder setSupportsNonSuspendedFramesReading(boolean doesSupport) {
      mySupportsNonSuspendedFramesReading = doesSupport;
      return this;
    }

    @NotNull
    @Override
    public RubyAttachDebugSessionBuilder setRubyDebugTarget() {
      // Replaces the parent's target creation with one made only from the proxy, the local host
      // string and the debugger port.
      myRubyDebugTarget = new RubyDebugTarget(myRubyDebuggerProxy, myLocalHostString, myDebuggerPort);
      return this;
    }

    @NotNull
    public RubyAttachDebugSessionBuilder clearIncludeExcludeDirs() {
      // Empty lists rather than null, so the session receives no source roots and no excluded
      // directories at all.
      mySourceRoots = Collections.emptyList();
      myExcludedDirs = Collections.emptyList();
      return this;
    }

    @NotNull
    public RubyAttachDebugSessionBuilder setEnableFileFilering(boolean fileFiltering) {
      // Passing false, as launchDebug does, switches file filtering off for the attached session.
      myEnableFileFiltering = fileFiltering;
      return this;
    }
  }
}
