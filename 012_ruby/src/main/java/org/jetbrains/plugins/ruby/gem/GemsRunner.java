/*
 * Starts a gem's script, or any Ruby script, in a console, and refreshes the module's files from
 * disk once the process ends. runGemScriptInConsoleAndRefreshModule looks up the script's path in
 * the gem and passes it to runScriptInConsoleAndRefreshModule. That method builds console options
 * holding the caller's listener together with a refresh listener. It then combines the script
 * path, the provider's arguments and any RUBYOPT into one arguments provider and hands it to
 * RubyScriptRunner. The refresh and onDone run later, queued through invokeLater after the process
 * terminates.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.ConsoleRunnerOptions;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunContentDescriptorFactory;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;

/**
 * Runs the scripts of gems in a console.
 */
public final class GemsRunner {
  private GemsRunner() {
  }

  /**
   * The interpreter runs the gem's script (of the version asked for, else the one found) with the provider's
   * arguments, RUBYOPT set when given; when it ends the module's content roots are reloaded from disk, then
   * onDone runs. A console that prohibits reuse is not taken by a later run. The console here shows no
   * filters or own tab kind.
   */
  public static void runGemScriptInConsoleAndRefreshModule(@NotNull Module module,
                                                           @NotNull Sdk sdk,
                                                           @NotNull String title,
                                                           @Nullable ProcessListener listener,
                                                           @NotNull String gemName,
                                                           @Nullable String gemVersion,
                                                           @NotNull String scriptName,
                                                           @Nullable String workingDir,
                                                           @NotNull RubyCommandLineArgumentsProvider provider,
                                                           @NotNull RunContentDescriptorFactory descriptorFactory,
                                                           Filter @NotNull [] filters,
                                                           @Nullable Runnable onDone,
                                                           boolean reuseProhibited,
                                                           @Nullable String rubyOpt) {
    // getScriptPath gives null when no script of that name is found for the gem.
    String script = RubyGemExecutionContext.create(sdk, gemName).withModule(module).withGemScriptName(scriptName)
      .withGemVersion(gemVersion).getScriptPath();
    // Without a script, an error dialog is shown and nothing starts, so neither listener sees
    // events and onDone never runs.
    if (script == null) {
      RunnerUtil.showExecutionErrorDialog(new ExecutionException(RBundle.message("gems.script.not.found", scriptName, gemName)));
      return;
    }
    runScriptInConsoleAndRefreshModule(module, sdk, title, listener, script, workingDir, provider, onDone, reuseProhibited, rubyOpt);
  }

  /**
   * The interpreter runs the script as {@link #runGemScriptInConsoleAndRefreshModule} runs a gem's.
   */
  public static void runScriptInConsoleAndRefreshModule(@NotNull Module module, @NotNull Sdk sdk, @NotNull String title,
                                                        @Nullable ProcessListener listener, @NotNull String script,
                                                        @Nullable String workingDir, @NotNull RubyCommandLineArgumentsProvider provider,
                                                        @Nullable Runnable onDone, boolean reuseProhibited, @Nullable String rubyOpt) {
    // Added beside the caller's listener, so the caller still receives the process events.
    ProcessListener refresh = new ProcessListener() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        // The refresh is queued with invokeLater instead of running in the listener. By the time
        // it runs, the module may already be disposed, and then neither the refresh nor onDone
        // happens.
        ApplicationManager.getApplication().invokeLater(() -> {
          if (module.isDisposed()) return;
          for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
            // Synchronous (false) and recursive (true), so files the script wrote are seen before
            // onDone runs.
            root.refresh(false, true);
          }
          if (onDone != null) onDone.run();
        });
      }
    };
    ConsoleRunnerOptions options = ConsoleRunnerOptions.builder(module, title)
      .withProcessListeners(listener, refresh)
      .withWorkingDirectory(workingDir)
      .withReuseProhibited(new AtomicBoolean(reuseProhibited))
      .build();
    // A null map adds no environment; with rubyOpt "-W0" the process gets RUBYOPT=-W0.
    Map<String, String> envs = rubyOpt == null ? null : Map.of("RUBYOPT", rubyOpt);
    // The script path is passed as its own argument array and combined with the provider and the
    // environment into a single provider for the runner.
    RubyScriptRunner.runRubyScriptInConsole(new MergingCommandLineArgumentsProvider(new String[]{script}, null, provider, envs), sdk, options);
  }
}
