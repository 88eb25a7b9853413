/*
 * Shapes the Rails server command line for Phusion Passenger. The server argument is "start", the
 * address is passed with -a, and every run adds --max-pool-size 1 and --spawn-method conservative.
 * A configured gem script path takes precedence over the default server script. For debug runs,
 * addEnvironmentVariables installs a debug initializer, clears the parameter list and passes the
 * debug port through an environment variable.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server.commandline;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.debugger.settings.RubyDebuggerSettings;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;

public class PassengerServerRunCommandLineGenerator extends BaseRailsServerRunCommandLineGenerator {
  private static final String RUBYMINE_PASSENGER_DEBUG_RB = "rubymine_passenger_debug.rb";

  public PassengerServerRunCommandLineGenerator(RailsServerRunConfiguration config) {
    super(config);
  }

  @Override
  public void addIpAddressAndPortParameters(@Nullable String ipAddress, @Nullable Integer port, @NotNull ParamsGroup params) {
    if (StringUtil.isNotEmpty(ipAddress)) {
      params.addParameter("-a");
      params.addParameter(ipAddress);
    }

    if (port != null) {
      params.addParameter("-p");
      params.addParameter(String.valueOf(port));
    }

    params.addParameter("--max-pool-size");
    params.addParameter("1");
    params.addParameter("--spawn-method");
    params.addParameter("conservative");
  }

  @Override
  public @Nullable String getServerScript(boolean isInDebugMode) {
    String path = myConfig.getGemScriptPath();
    // Without a gem script path, the base read-action lookup decides the script.
    if (path != null) return path;

    return super.getServerScript(isInDebugMode);
  }

  @Override
  public void addServerParameter(@NotNull String server, @NotNull ParamsGroup params, boolean isInDebugMode) {
    // The server name and debug flag are ignored; Passenger always gets the start subcommand.
    params.addParameter("start");
  }

  @Override
  public void addEnvironmentVariables(RailsServerRunConfiguration config,
                                      RubyCommandLineData commandLineData,
                                      String runnerId) throws ExecutionException {
    // Runners other than the debug runner return here with no changes.
    if (!"RubyDebugRunner".equals(runnerId)) {
      return;
    }

    RailsServerInitializerUtil.setupDebugInitializer(config, runnerId, RUBYMINE_PASSENGER_DEBUG_RB, "Phusion Passenger");

    GeneralCommandLine commandLine = commandLineData.getCommandLine();
    Map<String, String> params = commandLine.getEnvironment();

    // The parameter list is emptied, and unlike the JRuby generator no replacement flag is added.
    commandLine.getParametersList().clearAll();
    // Reads DEBUG_PORT_KEY rather than the port-forwarding entry that the JRuby generator uses.
    // The key must be set, because toString is called on the value directly.
    params.put("RUBYMINE_DEBUG_PORT", commandLineData.getUserData(RubyCommandLineData.DEBUG_PORT_KEY).toString());

    if (RubyDebuggerSettings.getInstance().getState().isVerboseOutput()) {
      params.put("RUBYMINE_DEBUG_VERBOSE", "true");
    }
  }
}
