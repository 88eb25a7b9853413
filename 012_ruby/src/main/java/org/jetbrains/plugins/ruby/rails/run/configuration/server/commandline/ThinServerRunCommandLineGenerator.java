/*
 * Adapts the base generator for Thin: it passes a "start" subcommand in place of the server name,
 * and sends address and port as separate -a and -p options. It also prefers the configuration's
 * gem script path over the base script.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server.commandline;

import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfiguration;

public class ThinServerRunCommandLineGenerator extends BaseRailsServerRunCommandLineGenerator {

  private static final String PARAMETER_START = "start";
  private static final String IP_ADDRESS_BOUND_PARAMETER_NAME = "-a";
  private static final String PORT_PARAMETER_NAME = "-p";

  public ThinServerRunCommandLineGenerator(RailsServerRunConfiguration config) {
    super(config);
  }

  @Override
  public @Nullable String getServerScript(boolean isInDebugMode) {
    // A non-null gem script path from the configuration wins; the base lookup runs only when it is
    // null.
    String path = myConfig.getGemScriptPath();
    if (path != null) return path;
    return super.getServerScript(isInDebugMode);
  }

  @Override
  public void addServerParameter(@NotNull String server, @NotNull ParamsGroup params, boolean isInDebugMode) {
    // The server name and debug flag are ignored, so the argument is always just "start".
    params.addParameter(PARAMETER_START);
  }

  @Override
  public void addIpAddressAndPortParameters(@Nullable String ipAddress,
                                            @Nullable Integer port,
                                            @NotNull ParamsGroup params) {
    if (StringUtil.isNotEmpty(ipAddress)) {
      params.addParameter(IP_ADDRESS_BOUND_PARAMETER_NAME);
      params.addParameter(ipAddress);
    }
    if (port != null) {
      params.addParameters(PORT_PARAMETER_NAME);
      params.addParameters(String.valueOf(port));
    }
  }
}
