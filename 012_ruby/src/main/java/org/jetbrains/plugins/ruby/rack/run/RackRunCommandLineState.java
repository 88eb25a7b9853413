/*
 * Builds the rackup command line for a Rack run configuration, and opens a browser or JavaScript
 * debugger once the started server prints its first output. createRunCommandLine delegates to the
 * static createCommandLine. That method starts from the default Ruby command line and adds a
 * rackup script group with server, host, port, environment and config-file arguments.
 * createCommandLineAndProcessHandler takes the superclass result and attaches a one-shot output
 * listener to its process handler. createConsoleMessageFilters adds the filters of every
 * registered RubyConsoleFilterProvider to the inherited ones.
 */
package org.jetbrains.plugins.ruby.rack.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.browsers.JavaScriptDebuggerStarter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.TimeoutUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rack.RackUtil;
import org.jetbrains.plugins.ruby.ruby.run.PortForwarding;
import org.jetbrains.plugins.ruby.ruby.run.RubyConsoleFilterProvider;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

public class RackRunCommandLineState extends RubyAbstractCommandLineState {
  /**
   * Group id given to addExecutionScriptGroup for the group that holds the rackup executable path
   * and all of its options.
   */
  @NonNls private static final String RACK_RUNNER_PARAMS_GROUP_ID = "ruby.rack.runner";

  public RackRunCommandLineState(RackRunConfiguration config, ExecutionEnvironment env) {
    super(config, env, false);
  }

  @Override
  public RackRunConfiguration getConfig() {
    // The cast holds because the constructor only accepts a RackRunConfiguration.
    return (RackRunConfiguration)super.getConfig();
  }

  @Override
  protected RubyCommandLineData createRunCommandLine() throws ExecutionException {
    RackRunConfiguration config = getConfig();
    String runnerId = getRunnerId();
    return createCommandLine(config, runnerId);
  }

  @Override
  public Pair<RubyCommandLineData, ProcessHandler> createCommandLineAndProcessHandler() throws ExecutionException {
    Pair<RubyCommandLineData, ProcessHandler> data = super.createCommandLineAndProcessHandler();
    ProcessHandler processHandler = data.getSecond();
    // With no browser URL set, no listener is attached and the superclass pair is returned as is.
    String url = getConfig().getBrowserUrl();
    if (url != null) {
      // The flag makes the launch happen at most once per process, triggered by the first chunk of
      // output of any type.
      Ref<Boolean> browserStarted = new Ref<>(false);
      processHandler.addProcessListener(new ProcessListener() {
        @Override
        public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
          if (browserStarted.get()) return;
          browserStarted.set(true);
          // The sleep runs on a pooled thread, so it blocks for five seconds neither the UI thread
          // nor the output-reading thread; the launch itself is queued with invokeLater.
          ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // todo: await for the server instead of sleeping
            TimeoutUtil.sleep(5000);
            ApplicationManager.getApplication().invokeLater(() -> {
              if (isInRubyDebugMode() && getConfig().isLaunchJavascriptDebugger() && JavaScriptDebuggerStarter.Util.start(getConfig(), "http://"+ getConfig().getHost() + ":" + getConfig().getPort()+ "/")) {
                return;
              }
              BrowserUtil.browse(url);
            });
          });
        }
      });
    }
    return data;
  }

  @Override
  public List<Filter> createConsoleMessageFilters() {
    List<Filter> filters = super.createConsoleMessageFilters();
    RackRunConfiguration config = getConfig();

    Project project = config.getProject();
    // getRackScriptPath is null when there is no module or no rack config is found, so the
    // directory comes from that possibly null path.
    String workingDir = VfsUtil.getParentDir(config.getRackScriptPath());
    Sdk sdk = config.getSdk();

    for (RubyConsoleFilterProvider consoleFilterProvider : RubyConsoleFilterProvider.EP_NAME.getExtensions()) {
      Filter filter = consoleFilterProvider.createFilter(project, workingDir, sdk);
      // Providers that return null contribute nothing.
      if (filter != null) {
        filters.add(filter);
      }
    }
    return filters;
  }

  public static RubyCommandLineData createCommandLine(@NotNull RackRunConfiguration config, String runnerId) throws ExecutionException {
    RubyCommandLineData data = createDefaultCommandLine(config, runnerId);
    Sdk sdk = config.getSdk();
    Module module = config.getModule();
    if (module == null || sdk == null) {
      return data;
    }
    String path = RackUtil.findRackupExecutablePath(module, sdk);
    if (path == null) {
      return data;
    }

    GeneralCommandLine commandLine = data.getCommandLine();
    ParamsGroup runnerParamsGroup = addExecutionScriptGroup(RACK_RUNNER_PARAMS_GROUP_ID, data, commandLine, path, sdk, module);

    RackUtil.RackServers[] servers = RackUtil.RackServers.values();

    String serverName = config.getServer();
    // A server is matched by its display name, and "-s" takes that server's command option rather
    // than the name.
    if (!serverName.equals(RackUtil.RackServers.DEFAULT.getServerName())) {
      for (RackUtil.RackServers server : servers) {
        if (server.getServerName().equals(serverName)) {
          // Rackup can't understand the default option, so add "-s" only when server different from the default
          addOption(runnerParamsGroup, "-s", server.getCommandOption());
        }
      }
    }

    // A host stored on the command line under RACK_SERVER_HOST_KEY takes precedence. coalesce
    // falls back to the configured host only when that is null.
    String hostAddress = ObjectUtils.coalesce(commandLine.getUserData(RubyCommandLineData.RACK_SERVER_HOST_KEY), config.getHost());

    addOption(runnerParamsGroup, "-o", hostAddress);
    addOption(runnerParamsGroup, "-p", config.getPort());

    // The port must be numeric here: an empty or non-numeric string makes Integer.valueOf throw
    // NumberFormatException. The same number is used for both ends of the forwarding.
    int portInt = Integer.valueOf(config.getPort());
    RunConfigurationUtil.addPortForwarding(data, PortForwarding.remoteToLocal(hostAddress, portInt, portInt));

    Map<String, String> envs = config.getEnvs();
    // Only the RACK_ENV variable becomes an option, turned into "-E value". Other variables are
    // not mapped to rackup options here.
    for(String env : envs.keySet()) {
      if (env.equals("RACK_ENV")) {
        addOption(runnerParamsGroup, "-E", envs.get(env));
      }
    }

    String configRu = config.getRackupConfig();
    // The config file goes last as a positional argument, after all options. It is omitted when
    // empty.
    if (!configRu.isEmpty()) {
      runnerParamsGroup.addParameter(configRu);
    }

    return data;
  }

  /**
   * An empty value drops both the flag and the value, so no option is left without its argument.
   */
  private static void addOption(ParamsGroup paramsGroup, String option, String value) {
    if (!value.isEmpty()) {
      paramsGroup.addParametersString(option);
      paramsGroup.addParameter(value);
    }
  }
}
