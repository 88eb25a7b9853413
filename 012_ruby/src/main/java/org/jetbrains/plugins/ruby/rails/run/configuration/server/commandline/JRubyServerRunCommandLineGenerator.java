/*
 * Adjusts the Rails server command line for JRuby. Only the port is passed, and the server
 * argument is always --threadsafe. A gem script path from the configuration, when present,
 * replaces the default server script. For debug runs, addEnvironmentVariables installs a debug
 * initializer, replaces the parameter list with -X+O, and passes the debug port and JRuby options
 * through environment variables.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server.commandline;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.ExternalRailsSettings;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.debugger.settings.RubyDebuggerSettings;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.utils.OSUtil;

public class JRubyServerRunCommandLineGenerator extends BaseRailsServerRunCommandLineGenerator {
  private static final String RUBYMINE_JRUBY_DEBUG_RB = "rubymine_jruby_debug.rb";

  public JRubyServerRunCommandLineGenerator(RailsServerRunConfiguration config) {
    super(config);
  }

  @Override
  public void addIpAddressAndPortParameters(@Nullable String ipAddress, @Nullable Integer port, @NotNull ParamsGroup params) {
    // Unlike the base class, the IP address is never passed on; a null port adds nothing.
    if (port != null) {
      params.addParameter("-p");
      params.addParameter(String.valueOf(port));
    }
  }

  @Override
  public void addEnvironmentVariables(RailsServerRunConfiguration config,
                                      RubyCommandLineData commandLineData,
                                      String runnerId) throws ExecutionException {
    // Only the debug runner gets this setup; any other runner leaves the command line as it was.
    if (!"RubyDebugRunner".equals(runnerId)) {
      return;
    }

    RailsServerInitializerUtil.setupDebugInitializer(config, runnerId, RUBYMINE_JRUBY_DEBUG_RB,
      ExternalRailsSettings.getServerGemTitle(config.getServerType()));

    GeneralCommandLine commandLine = commandLineData.getCommandLine();
    Map<String, String> params = commandLine.getEnvironment();

    // Clearing first leaves -X+O as the only parameter at this point.
    commandLine.getParametersList().clearAll();
    commandLine.addParameter("-X+O");

    // Uses the remote port of the first port-forwarding entry, so PORT_FORWARDING_KEY data must be
    // present and non-empty.
    params.put("RUBYMINE_DEBUG_PORT", String.valueOf(commandLineData.getUserData(RubyCommandLineData.PORT_FORWARDING_KEY).iterator().next().getRemotePort()));

    // Appended with a space separator to any JRUBY_OPTS value already in the environment, rather
    // than replacing it.
    OSUtil.appendToEnvVariable("JRUBY_OPTS", "-J-Djruby.objectspace.enabled=true -J-Djruby.compile.mode=OFF -J-Djruby.debug.fullTrace=true", params, " ");

    if (RubyDebuggerSettings.getInstance().getState().isVerboseOutput()) {
      params.put("RUBYMINE_DEBUG_VERBOSE", "true");
    }
  }

  @Override
  public @Nullable String getServerScript(boolean isInDebugMode) {
    // A null gem script path falls back to the base read-action lookup.
    String path = myConfig.getGemScriptPath();
    if (path != null) return path;

    return super.getServerScript(isInDebugMode);
  }

  @Override
  public void addServerParameter(@NotNull String server, @NotNull ParamsGroup params, boolean isInDebugMode) {
    // The server name and debug flag are ignored, so every server type gets only --threadsafe.
    params.addParameter("--threadsafe");
  }
}
