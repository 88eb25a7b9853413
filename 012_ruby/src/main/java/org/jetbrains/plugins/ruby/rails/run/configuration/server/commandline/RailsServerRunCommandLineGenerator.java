/*
 * Contract for the server-specific parts of a Rails server command line: bind address and port,
 * environment, server argument, the script to run, and environment variables. Each add method
 * appends to the given ParamsGroup, and an implementation may choose to append nothing.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server.commandline;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ParamsGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;

public interface RailsServerRunCommandLineGenerator {

  void addIpAddressAndPortParameters(@Nullable String ipAddress,
                                     @Nullable Integer port,
                                     @NotNull ParamsGroup params);

  void addEnvironmentParameter(@NotNull String environment, @NotNull ParamsGroup params);

  void addServerParameter(@NotNull String server, @NotNull ParamsGroup params, boolean isInDebugMode);

  @Nullable
  String getServerScript(boolean isInDebugMode);

  void addEnvironmentVariables(RailsServerRunConfiguration config, RubyCommandLineData data, String debugCommand) throws ExecutionException;
}
