package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;

/**
 * Runs Ruby scripts with an SDK's interpreter in a console.
 */
public final class RubyScriptRunner {
  private RubyScriptRunner() {
  }

  /**
   * The interpreter runs with the provider's arguments (the script and its own arguments); null
   * when it could not be started.
   */
  @Nullable
  public static ProcessHandler runRubyScriptInConsole(@NotNull RubyCommandLineArgumentsProvider provider, @NotNull Sdk sdk,
                                                      @NotNull ConsoleRunnerOptions options) {
    // The interpreter path must come first: everything after it is passed to the interpreter,
    // starting with the script and then the script's own arguments.
    List<String> command = new ArrayList<>();
    command.add(RubySdkAdditionalData.getInterpreterPathFor(sdk));
    // Provider arguments keep their order. An empty array leaves the interpreter with no arguments
    // at all.
    command.addAll(Arrays.asList(provider.getArguments()));
    return ConsoleRunner.run(options, provider, sdk, command);
  }
}
