/*
 * Base builder of Rails server command-line arguments. Each method appends flags to a ParamsGroup,
 * and subclasses override single steps for other servers. The stored configuration supplies the
 * module and dummy app location used to choose flags and find the server script.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server.commandline;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;

public class BaseRailsServerRunCommandLineGenerator implements RailsServerRunCommandLineGenerator {
  protected final RailsServerRunConfiguration myConfig;

  public BaseRailsServerRunCommandLineGenerator(RailsServerRunConfiguration config) {
    myConfig = config;
  }

  @Override
  public void addIpAddressAndPortParameters(@Nullable String ipAddress,
                                            @Nullable Integer port,
                                            @NotNull ParamsGroup params) {
    if (StringUtil.isNotEmpty(ipAddress)) {
      params.addParameter("-b");
      params.addParameter(ipAddress);
    }

    if (port != null) {
      params.addParameter("-p");
      params.addParameter(String.valueOf(port));
    }
  }

  @Override
  public void addEnvironmentParameter(@NotNull String railsEnvironment,
                                      @NotNull ParamsGroup params) {
    params.addParameter("-e");
    params.addParameter(railsEnvironment);
  }

  @Override
  public void addServerParameter(@NotNull String server, @NotNull ParamsGroup params, boolean isInDebugMode) {
    // The "Default" type, matched case-insensitively, adds nothing at all. Any other name is
    // appended, preceded by -u when the module is Rails 6 or newer; a null module skips -u.
    if (!"Default".equalsIgnoreCase(server)) {
      Module module = myConfig.getModule();
      if (module != null && RailsUtil.isRails6OrHigher(module)) {
        params.addParameter("-u");
      }

      // Only the exact lowercase "puma" is rewritten to "Puma"; every other name passes through
      // unchanged.
      params.addParameter("puma".equals(server) ? "Puma" : server);
    }
  }

  @Override
  public @Nullable String getServerScript(boolean isInDebugMode) {
    // The lookup runs inside a read action and may return null.
    return ReadAction.compute(() -> RailsServerRunConfiguration.getServerScriptPathByModule(myConfig.getModule(), myConfig.getDummyAppLocation()));
  }

  /**
   * The default server adds no environment variables; the JRuby and Passenger generators fill
   * these in for debug runs.
   */
  @Override
  public void addEnvironmentVariables(RailsServerRunConfiguration config, RubyCommandLineData data, String runnerId) throws ExecutionException {

  }
}
