package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

/**
 * Base of the configurations that run tests: their framework, the test-runner console and the
 * application log shown beside it.
 */
public abstract class AbstractTestRunConfiguration<T extends AbstractTestRunConfiguration<T>> extends AbstractRubyRunConfiguration<T> {
  /**
   * This stays null until a subclass registers a log.
   */
  @Nullable private String myLogId;

  protected AbstractTestRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory) {
    super(project, factory);
  }

  @NotNull
  public abstract SupportedTestFramework getTestFramework();

  /** Title of the tab that shows the log registered with {@link #registerLog}. */
  protected abstract String getLogTitle();

  /** The application log shown while tests run. */
  @NotNull
  protected String getDefaultLogFileName() {
    return "test.log";
  }

  protected void registerLog(@NotNull String logId) {
    myLogId = logId;
  }

  @Nullable
  public String getLogId() {
    return myLogId;
  }

  public boolean shouldAttachTestRunnerConsole() {
    return true;
  }

  @Nullable
  public SMTRunnerConsoleProperties createTestConsoleProperties(@NotNull Executor executor) {
    // The framework's name becomes the test console's framework name.
    return new SMTRunnerConsoleProperties(this, getTestFramework().getFrameworkName(), executor);
  }

  @NotNull
  public String getActionName() {
    return doGetActionName();
  }

  @NotNull
  protected String doGetActionName() {
    // Defaults to the configuration's name.
    return getName();
  }

  /** Tests run under a preload server are started by it, not through bundler. */
  public static boolean isBundlerContextAllowed(@NotNull PreLoadUtil.PreLoadServer preloadServer, @Nullable Module module) {
    return preloadServer == PreLoadUtil.PreLoadServer.None;
  }

  /** Whether the options name the given key, alone or as {@code key=value}. */
  public static boolean containsOptionKey(@Nullable String options, @NotNull String key) {
    // Example: for options "--seed=42 -v", key "--seed" matches, while key "--se" does not, since
    // a longer option only matches with "=" right after the key.
    if (options == null) return false;
    for (String option : MergingCommandLineArgumentsProvider.stringToArguments(options)) {
      if (option.equals(key) || option.startsWith(key + "=")) return true;
    }
    return false;
  }
}
