/*
 * Describes a debugger gem to the code that starts a debug run. It reports whether the gem can be
 * used, with an error message otherwise, and sets up the environment the gem needs on the SDK's
 * machine, given the path mappings. It also gives the path of the gem's script and whether it
 * handles multi-process debugging. A series of methods writes the gem's options into an argument
 * list.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.util.PathMappingSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;

import java.util.List;
import java.util.Map;

/**
 * The debugger gem a debug run starts the program under: where its script is and how its command-line options are
 * spelled.
 */
public interface DebugGemHelper {
  boolean isUsable();

  @Nullable String getErrorMsg();

  void configureEnvironment(@NotNull Map<String, String> environment,
                            @NotNull RubySdkSystemAccessor accessor,
                            @NotNull PathMappingSettings mappingSettings);

  @NotNull String getRdebugScriptPath();

  boolean isMultiProcessDebugSupported();

  /**
   * This and the methods below take the argument list being built for the gem and apply one option
   * to it, for the given flag or number.
   */
  void enableVerboseMode(@NotNull List<String> args, boolean enable);

  void enableKeyValuePresentation(@NotNull List<String> args, boolean enable);

  void enableSteppingOverIntoBlocks(@NotNull List<String> args, boolean enable);

  void disableIntHandler(@NotNull List<String> args, boolean disable);

  void setEvaluationTimeout(@NotNull List<String> args, int timeout);

  void enableEvaluationControl(@NotNull List<String> args, boolean enable);

  void setEvaluationTimeLimit(@NotNull List<String> args, int limit);

  void setEvaluationMemoryLimit(@NotNull List<String> args, int limit);

  void setFullValueEvaluationTimeLimit(@NotNull List<String> args, int limit);

  void setFulValueEvaluationMemoryLimit(@NotNull List<String> args, int limit);

  void addGemSpecificArgs(@NotNull List<String> args);
}
