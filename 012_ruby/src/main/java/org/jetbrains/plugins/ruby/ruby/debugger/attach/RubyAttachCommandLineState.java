/*
 * Builds the command line that attaches the Ruby debugger to a process already running on a local
 * or remote host. The static factory makes a template Ruby script configuration forced onto the
 * chosen SDK, plus an environment for the debug executor, and wraps both with the target process
 * and host. When the base class asks for the run command line, createCommandLineData works out
 * whether sudo is needed and fetches the user id. It then drives the nested builder, which appends
 * the pid, the interpreter path, the uid, the debug gem paths and the attach-mode flag to one
 * shared argument list.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.attach;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.attach.EnvironmentAwareHost;
import com.intellij.xdebugger.attach.LocalAttachHost;
import com.intellij.xdebugger.attach.osHandlers.AttachOSHandler;
import com.intellij.xdebugger.attach.osHandlers.UnixAttachOSHandler;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebugMode;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunEnvironmentProvider;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationType;
import org.jetbrains.plugins.ruby.ruby.run.configuration.debugger.RubyDebugIdeGemHelper;
import org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript.RubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public final class RubyAttachCommandLineState extends RubyAbstractCommandLineState {
  @NotNull
  private final ProcessInfo myInfo;
  @NotNull
  private final EnvironmentAwareHost myHost;

  private RubyAttachCommandLineState(@NotNull RubyRunConfiguration config,
                                     @NotNull ExecutionEnvironment env,
                                     @NotNull ProcessInfo info,
                                     @NotNull EnvironmentAwareHost host) {
    super(config, env, false);
    myInfo = info;
    myHost = host;
  }

  @Override
  public RubyRunConfiguration getConfig() {
    return (RubyRunConfiguration)super.getConfig();
  }

  @Override
  protected RubyCommandLineData createRunCommandLine() throws ExecutionException {
    return createCommandLineData();
  }

  /**
   * Only a local host can skip sudo. On Linux the ptrace scope must be 0 and the process must be
   * ours. On macOS ownership alone decides. Remote hosts and any other OS type always get true.
   * Example: a local Linux process we own with ptrace scope 1 gives true.
   */
  private boolean isSudoNeeded(@NotNull UnixAttachOSHandler osHandler, int pid) {
    if (myHost instanceof LocalAttachHost) {
      if (osHandler.getOSType() == AttachOSHandler.OSType.LINUX) {
        return (osHandler.getPtraceScope() > 0) || (!osHandler.isOurProcess(pid));
      }
      else if (osHandler.getOSType() == AttachOSHandler.OSType.MACOSX) {
        return !osHandler.isOurProcess(pid);
      }
    }
    return true;
  }

  private RubyCommandLineData createCommandLineData() throws ExecutionException {
    RubyRunConfiguration config = getConfig();
    AttachOSHandler osHandler = myHost.getOsHandler();
    // The cast assumes the host's OS handler is a Unix handler; any other handler throws
    // ClassCastException here, before anything is built.
    UnixAttachOSHandler unixOsHandler = (UnixAttachOSHandler)osHandler;
    boolean askForSudo = isSudoNeeded(unixOsHandler, myInfo.getPid());
    Sdk sdk = config.getSdk();
    // The SDK is required for the runner lookup and the builder below; the assertion only checks
    // it when assertions are enabled.
    assert sdk != null : "Sdk cannot be null here";
    RubyRunner runner = RunnerUtil.getRunner(sdk, config.getModule());
    // The configuration's variables are copied into a new map, so processRunConfig adds entries to
    // the copy rather than to the map returned by getEnvs.
    Map<String, String> environment = new HashMap<>(config.getEnvs());
    RunEnvironmentProvider.processRunConfig(sdk, config.getModule(), environment);
    RubyDebugAttachCommandLineDataBuilder commandLineDataBuilder =
      new RubyDebugAttachCommandLineDataBuilder(config, environment, runner, sdk, myHost, RubyDebugMode.ATTACH_MODE);
    // -1 means the uid is unknown; setUid leaves out the --uid pair while the value is still -1.
    final Ref<Integer> uid = new Ref<>(-1);
    // On the event dispatch thread the uid is read under a modal progress dialog that cannot be
    // cancelled; on other threads it is read directly.
    if (ApplicationManager.getApplication().isDispatchThread()) {
      ProgressManager.getInstance()
        .runProcessWithProgressSynchronously(() -> uid.set(unixOsHandler.getUid()),
                                             RBundle.message("ruby.debugger.attach.uid.progress.title"),
                                             false, config.getProject());
    }
    else {
      uid.set(unixOsHandler.getUid());
    }
    // Each setter appends to the same argument list, so call order is argument order. The gdb
    // wrapper options come before the command delimiter and the rdebug options come after it.
    // setAskForSudo must run before setGdbWrapperOptions, because setUid reads myAskForSudo.
    commandLineDataBuilder
      .setDebugConsoleAllowed(true)
      .setAskForSudo(askForSudo)
      .setRubyDebugIdeExecutable()
      .setGdbWrapperOptions(myInfo.getPid(), uid.get())
      .setCommandDelimiter()
      .setRdebugOptions()
      .setAddBundleExec(false)
      .putRunner();
    return commandLineDataBuilder.build();
  }

  /**
   * Builds a template Ruby script configuration bound to the given SDK through the alternative-SDK
   * setting, and an environment that uses the default debug executor.
   */
  public static RubyAttachCommandLineState create(@NotNull Project project,
                                                  @NotNull EnvironmentAwareHost machine,
                                                  @NotNull ProcessInfo info,
                                                  @NotNull Sdk sdk) throws ExecutionException {
    RubyRunConfiguration conf =
      (RubyRunConfiguration)RubyRunConfigurationType.getInstance().getRubyScriptFactory().createTemplateConfiguration(project);
    conf.setAlternativeSdk(sdk);
    conf.setShouldUseAlternativeSdk(true);
    ExecutionEnvironment env = ExecutionEnvironmentBuilder.create(project, DefaultDebugExecutor.getDebugExecutorInstance(), conf).build();
    return new RubyAttachCommandLineState(conf, env, info, machine);
  }

  /**
   * Adds attach-specific arguments to the shared debug builder. Every method appends to the
   * inherited myArgs in call order and returns the builder so calls can be chained.
   */
  private static class RubyDebugAttachCommandLineDataBuilder
    extends RubyAbstractCommandLineState.RubyDebugCommandLineDataBuilderBase<RubyDebugAttachCommandLineDataBuilder> {
    @NonNls private final static String RDEBUG_ATTACH_MODE = "--attach-mode";
    @NonNls private final static String PID = "--pid";
    @NonNls private final static String RUBY_PATH = "--ruby-path";
    @NonNls private final static String UID = "--uid";
    @NonNls private final static String INCLUDE_GEM = "--include-gem";

    @NotNull
    private final EnvironmentAwareHost myHost;

    RubyDebugAttachCommandLineDataBuilder(@NotNull AbstractRubyRunConfiguration config,
                                                 @NotNull Map<String, String> environment,
                                                 @NotNull RubyRunner runner,
                                                 @NotNull Sdk sdk,
                                                 @NotNull EnvironmentAwareHost host,
                                                 @NotNull RubyDebugMode mode) throws ExecutionException {
      super(config, environment, runner, sdk, mode);
      myHost = host;
    }

    @Override
    @NotNull
    public SourcePositionConverter getDefaultSourcePositionConverter() {
      // Wraps the base converter in a SourcePositionDecorator that also receives the attach host.
      return new SourcePositionDecorator(super.getDefaultSourcePositionConverter(), myHost);
    }

    @NotNull
    @Override
    public RubyDebugAttachCommandLineDataBuilder setRdebugOptions() throws ExecutionException {
      // The attach-mode flag is appended after every option the base class adds.
      super.setRdebugOptions();
      myArgs.add(RDEBUG_ATTACH_MODE);
      return this;
    }

    /**
     * Appends, in order, "--pid N", "--ruby-path P", an optional "--uid U", and one "--include-gem
     * path" pair for each debug gem found. Example: pid 4321 and uid 1000 under sudo give --pid
     * 4321 --ruby-path P --uid 1000, followed by the gem pairs.
     */
    @NotNull
    private RubyDebugAttachCommandLineDataBuilder setGdbWrapperOptions(int pid, int uid) {
      setPid(pid);
      setSdkPath();
      setUid(uid);
      includeAllDebugGems();
      return this;
    }

    private RubyDebugCommandLineDataBuilderBase setPid(int pid) {
      myArgs.add(PID);
      myArgs.add(String.valueOf(pid));
      return this;
    }

    private RubyDebugCommandLineDataBuilderBase setSdkPath() {
      myArgs.add(RUBY_PATH);
      // A remote SDK passes its interpreter path from the remote data instead of the local home
      // path.
      if (mySdk.getSdkAdditionalData() instanceof RubyRemoteSdkAdditionalData) {
        myArgs.add(((RubyRemoteSdkAdditionalData)mySdk.getSdkAdditionalData()).getInterpreterPath());
      }
      else {
        myArgs.add(mySdk.getHomePath());
      }
      return this;
    }

    private RubyDebugCommandLineDataBuilderBase setUid(int uid) {
      // The uid is passed only when sudo will be used and a real uid was obtained; otherwise no
      // pair is added.
      if (myAskForSudo && uid != -1) {
        myArgs.add(UID);
        myArgs.add(String.valueOf(uid));
      }
      return this;
    }

    private RubyDebugCommandLineDataBuilderBase includeGem(@NotNull String gemPath) {
      myArgs.add(INCLUDE_GEM);
      myArgs.add(gemPath);
      return this;
    }

    private void convertGemIfRemoteAndAdd(@NotNull GemInfo gem) {
      final VirtualFile libFolder = gem.getLibFolder();
      // A gem with no lib folder, or with no canonical path, is skipped and adds no argument.
      if (libFolder == null || libFolder.getCanonicalPath() == null) {
        return;
      }
      String gemPath = libFolder.getCanonicalPath();
      if (mySdk.getSdkAdditionalData() instanceof RubyRemoteSdkAdditionalData) {
        // For a remote SDK the local lib path is converted to the matching remote path before it
        // is added.
        gemPath = RubySdkUtil.convertToRemote(mySdk, myConfig.getModule(), libFolder.getCanonicalPath());
      }
      includeGem(gemPath);
    }

    /**
     * Looks up the front-end and back-end debug gems for the module and SDK, and adds the lib
     * folder of each one found. A gem that is not found adds nothing. The cast assumes the
     * inherited helper is a RubyDebugIdeGemHelper.
     */
    private RubyDebugCommandLineDataBuilderBase includeAllDebugGems() {
      GemInfo frontEndGem = RubyDebugIdeGemHelper.findGem(((RubyDebugIdeGemHelper)myDebugGemHelper).getDebugFrontEndGemName(),
                                                          myConfig.getModule(), mySdk);
      if (frontEndGem != null) {
        convertGemIfRemoteAndAdd(frontEndGem);
      }
      GemInfo backEndGem = RubyDebugIdeGemHelper.findGem(((RubyDebugIdeGemHelper)myDebugGemHelper).getDebugBackendEndGemName(mySdk),
                                                         myConfig.getModule(), mySdk);
      if (backEndGem != null) {
        convertGemIfRemoteAndAdd(backEndGem);
      }
      return this;
    }
  }

}
