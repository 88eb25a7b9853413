/*
 * Runs Ruby remote-debug configurations under the Debug executor by connecting a debugger proxy to
 * a debugger already listening at the configured remote host and port, then opening an XDebugger
 * session around it. doExecute resolves the module, reads the configuration and feature flags,
 * optionally starts a process dispatcher for further processes when multiprocess debugging is
 * enabled, connects the proxy, and only then starts the session. If connecting fails, the
 * dispatcher is stopped before the launch is aborted. The debug process maps local paths to remote
 * ones using the configured roots and, when the module's SDK is remote, its gem path mappings.
 * Module lookup falls back from the configured module to the one owning the local root, then to
 * the first valid or default module.
 */
package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.nio.file.Paths;
import java.util.Collections;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RemotePositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebugProcess;
import org.jetbrains.plugins.ruby.ruby.debugger.settings.RubyDebuggerSettings;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyProgramRunner;
import org.jetbrains.plugins.ruby.ruby.run.configuration.remote.RubyRemoteDebugConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.remote.RubyRemoteDebugConfigurationParams;
import org.jetbrains.plugins.ruby.support.UIUtil;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.Util;
import org.rubyforge.debugcommons.model.RubyDebugTarget;

public final class RubyRemoteDebugRunner extends RubyProgramRunner {
  private static final Logger LOG = Logger.getInstance(RubyRemoteDebugRunner.class);
  @NonNls private static final String REMOTE_DEBUG_NOTIFICATION_GROUP_ID = "Remote Debug";
  @NotNull
  public static final String RUBY_REMOTE_DEBUGGER_SUPPORT_FULL_VALUE_EVALUATION = "ruby.remote.debugger.supports.fullValue.evaluation";
  @NotNull
  public static final String RUBY_REMOTE_DEBUGGER_SUPPORT_TYPE_RENDERER = "ruby.remote.debugger.supports.typeRenderers";

  @NotNull
  @Override
  public String getRunnerId() {
    return "RubyRemoteDebugRunner";
  }

  @Override
  public boolean preloaderAllowed() {
    return false;
  }

  @Override
  public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
    // Only the Debug executor and remote debug configurations are accepted; this runner never
    // handles a plain run.
    return DefaultDebugExecutor.EXECUTOR_ID.equals(executorId) && profile instanceof RubyRemoteDebugConfiguration;
  }

  @Override
  protected void doExecute(@NotNull final RunProfileState state,
                                     @NotNull final ExecutionEnvironment env,
                                     @NotNull final AsyncPromise<RunContentDescriptor> result)
    throws ExecutionException {
    final Module rubyModule = getModuleForConfiguration(env.getRunnerAndConfigurationSettings());
    // A configuration with no resolvable module aborts before any socket is opened or connection
    // made.
    if (rubyModule == null) {
      throw new ExecutionException(RBundle.message("ruby.debugger.no.ruby.module"));
    }

    // runBeforeTask always returns null here, so no local process is started and the debug process
    // gets a null handler.
    final ProcessHandler processHandler = runBeforeTask(state, env);

    LOG.debug("Initializing debugger service");

    // Relies on the run profile itself being the parameters object; canRun has already restricted
    // it to remote debug configurations.
    final RubyRemoteDebugConfigurationParams params = getRemoteDebugConfigurationParams(env, processHandler);

    // The same timeout goes to the proxy and to the debug process.
    int timeout = RubyDebuggerSettings.getInstance().getState().getTimeout();

    // Catchpoint removal defaults to on when the registry has no value for the key; the other two
    // flags use the registry's own defaults.
    boolean supportsCatchpointRemoval = Registry.is("ruby.remote.debugger.supports.catchpoint.removal", true);
    boolean supportsFullValueEvaluation = Registry.is(RUBY_REMOTE_DEBUGGER_SUPPORT_FULL_VALUE_EVALUATION);
    boolean supportsTypeRenderers = Registry.is(RUBY_REMOTE_DEBUGGER_SUPPORT_TYPE_RENDERER);
    RubyProcessDispatcher acceptor = null;
    if (RubyDebuggerSettings.getInstance().getState().isMultiprocess()) {
      // The dispatcher listens on the local host at the configured dispatcher port but connects
      // spawned proxies to the remote host. Passing false for the master connection means every
      // connecting process is answered true and gets a proxy once the debug process is set.
      acceptor = new RubyProcessDispatcher(params.getRemoteHost(),
                                           Util.DEBUGGER_SERVER_LOCALHOST,
                                           params.getDispatcherPort(),
                                           false,
                                           supportsCatchpointRemoval,
                                           supportsFullValueEvaluation,
                                           supportsTypeRenderers, false);
      // Started before the main connection so it is already listening when further processes
      // appear.
      acceptor.start();
    }

    // Built with the same feature flags as the dispatcher, so the main and spawned proxies behave
    // alike; non-suspended frame reading is off for both.
    final RubyDebuggerProxy rubyDebuggerProxy = new RubyDebuggerProxy(timeout, false, true, supportsCatchpointRemoval, supportsFullValueEvaluation, supportsTypeRenderers);
    final RubyDebugTarget rubyDebugTarget = new RubyDebugTarget(rubyDebuggerProxy, params.getRemoteHost(), params.getPort());


    // Any failure to reach the target stops the dispatcher and aborts the launch with an
    // ExecutionException that carries the cause's message.
    try {
      rubyDebuggerProxy.setDebugTarget(rubyDebugTarget);
    }
    catch (Exception e) {
      LOG.debug(e);
      // Stops the dispatcher so its socket and accept thread do not outlive the failed launch.
      if (acceptor != null) acceptor.stop();
      throw new ExecutionException(e.getMessage());
    }

    LOG.debug("Debugger service initialized. Starting RubyDebugProcess");

    // Copied into a final local so the anonymous starter below can capture it.
    final RubyProcessDispatcher acceptor1 = acceptor;
    // startSession invokes the starter below, which builds the debug process around the proxy that
    // is already connected.
    final XDebugSession session =
      computeOnEdtWithExecutionException(
        () -> XDebuggerManager.getInstance(env.getProject()).startSession(env,
                                                                          new XDebugProcessStarter() {
                                                                            @Override
                                                                            @NotNull
                                                                            public XDebugProcess start(@NotNull XDebugSession session) {
                                                                              beforeDebuggerConnects();

                                                                              RubyDebugProcess process = createRubyDebugProcess(
                                                                                session,
                                                                                state,
                                                                                processHandler,
                                                                                rubyDebuggerProxy,
                                                                                timeout,
                                                                                params,
                                                                                env,
                                                                                acceptor1,
                                                                                rubyModule);
                                                                              return process;
                                                                            }
                                                                          }));
    // Completes the promise with the descriptor of the started session.
    result.setResult(session.getRunContentDescriptor());
  }

  @NotNull
  private static RubyDebugProcess createRubyDebugProcess(@NotNull XDebugSession session,
                                                         @NotNull RunProfileState state,
                                                         @Nullable ProcessHandler processHandler,
                                                         RubyDebuggerProxy rubyDebuggerProxy,
                                                         int timeout,
                                                         RubyRemoteDebugConfigurationParams params,
                                                         @NotNull final ExecutionEnvironment env,
                                                         RubyProcessDispatcher acceptor,
                                                         @NotNull Module rubyModule) {
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(rubyModule);


    PathMappingSettings gemsMappings = null;
    // Gem path mappings come only from remote SDK data; otherwise they stay null and the user is
    // warned, but the session still starts.
    if (sdk != null && sdk.getSdkAdditionalData() != null && sdk.getSdkAdditionalData() instanceof RubyRemoteSdkAdditionalData) {
      gemsMappings = ((RubyRemoteSdkAdditionalData)sdk.getSdkAdditionalData()).getPathMappings();
    }
    else {
      Notification notification = new Notification(REMOTE_DEBUG_NOTIFICATION_GROUP_ID,
                                                   RBundle.message("run.configuration.remote.debug.wrong.sdk.title"),
                                                   RBundle.message("run.configuration.remote.debug.wrong.sdk.error"),
                                                   NotificationType.WARNING);
      // The notification's action opens the Ruby project settings so another SDK can be chosen.
      notification.addAction(new DumbAwareAction(RBundle.message("action.select.sdk.text")) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
          UIUtil.openRubyProjectSettings(env.getProject());
        }
      });
      Notifications.Bus.notify(notification);
    }

    // The position converter translates between the configured local and remote roots, plus the
    // gem mappings when present; the dispatcher, possibly null, is handed over with the proxy.
    return new RubyDebugProcess(session,
                                state,
                                processHandler,
                                rubyDebuggerProxy,
                                timeout,
                                new RemotePositionConverter(rubyModule.getProject(),
                                                            params.getLocalRoot(),
                                                            params.getRemoteRoot(),
                                                            gemsMappings),
                                env,
                                acceptor,
                                true,
                                true,
                                false,
                                Collections.emptyList(),
                                Collections.emptyList());
  }

  private void beforeDebuggerConnects() {
  }

  @Nullable
  private static ProcessHandler runBeforeTask(@NotNull RunProfileState state,
                                              @NotNull ExecutionEnvironment env) throws ExecutionException {
    // No task runs before remote debugging, so this always yields no process handler.
    return null;
  }

  private static RubyRemoteDebugConfigurationParams getRemoteDebugConfigurationParams(@NotNull ExecutionEnvironment env,
                                                                                      @Nullable ProcessHandler remoteProcessHandler) {
    // The handler argument is not used; the parameters come straight from the run profile.
    return (RubyRemoteDebugConfigurationParams)env.getRunProfile();
  }

  @Nullable
  private static Module getModuleForConfiguration(@Nullable RunnerAndConfigurationSettings runnerSettings) {
    // A null result here makes doExecute fail with the no-module message.
    if (runnerSettings == null) {
      return null;
    }
    final RubyRemoteDebugConfiguration remoteConf =
      ObjectUtils.tryCast(runnerSettings.getConfiguration(), RubyRemoteDebugConfiguration.class);
    if (remoteConf == null) {
      return null;
    }
    if (remoteConf.getConfigurationModule().getModule() != null) {
      return remoteConf.getConfigurationModule().getModule();
    }
    // no module is set in the configuration
    // let's try to guess associated module
    final VirtualFile localRoot = ObjectUtils.doIfNotNull(
      remoteConf.getLocalRoot(),
      localRootPath -> VfsUtil.findFile(Paths.get(localRootPath), false)
    );
    final Module localRootModule = ObjectUtils.doIfNotNull(
      localRoot,
      localRootFile -> ModuleUtilCore.findModuleForFile(localRootFile, remoteConf.getProject())
    );
    if (localRootModule != null) {
      return localRootModule;
    }
    // if it does not work let's load some module from the project
    return ObjectUtils.coalesce(ContainerUtil.getFirstItem(remoteConf.getValidModules()), remoteConf.getDefaultModule());
  }
}
