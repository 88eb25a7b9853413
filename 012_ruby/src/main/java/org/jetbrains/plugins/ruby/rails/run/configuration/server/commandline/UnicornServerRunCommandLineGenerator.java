/*
 * Adapts the base generator for unicorn_rails: it joins address and port into a single -l
 * host:port argument and passes the environment as -E. It adds no server argument, and it resolves
 * the script from the unicorn gem's unicorn_rails executable, falling back to the base script.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server.commandline;

import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfiguration;

public class UnicornServerRunCommandLineGenerator extends BaseRailsServerRunCommandLineGenerator {

  public static final String UNICORN_EXECUTABLE_GEM = "unicorn_rails";
  public static final String PARAMETER_PREFIX_HOST_AND_PORT = "-l";
  public static final String PARAMETER_PREFIX_ENVIRONMENT = "-E";

  public UnicornServerRunCommandLineGenerator(RailsServerRunConfiguration config) {
    super(config);
  }

  @Override
  public void addIpAddressAndPortParameters(@Nullable String ipAddress,
                                            @Nullable Integer port,
                                            @NotNull ParamsGroup params) {
    if (StringUtil.isNotEmpty(ipAddress) && port != null) {
      params.addParameter(PARAMETER_PREFIX_HOST_AND_PORT);
      // Because ipAddress is a String, the char ':' and the Integer are appended as text.
      params.addParameter(ipAddress + ':' + port);
    }
  }

  @Override
  public void addEnvironmentParameter(@NotNull String environment, @NotNull ParamsGroup params) {
    // The environment always goes in as a flag and value pair, for example "-E development".
    params.addParameter(PARAMETER_PREFIX_ENVIRONMENT);
    params.addParameter(environment);
  }

  @Override
  public void addServerParameter(@NotNull String server, @NotNull ParamsGroup params, boolean isInDebugMode) {
    //Ignore server parameter
  }

  @Override
  public @Nullable String getServerScript(boolean isInDebugMode) {
    // Looks up the unicorn gem's unicorn_rails executable for the configuration's SDK and module.
    // A null result falls through to the base generator's script.
    String path = RubyGemExecutionContext.getScriptPath(myConfig.getSdk(), myConfig.getModule(), "unicorn", UNICORN_EXECUTABLE_GEM);
    if (path != null) return path;
    return super.getServerScript(isInDebugMode);
  }

}
