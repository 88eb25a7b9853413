/*
 * Holds the settings of a rake task run configuration (task name, arguments, rake flags, test
 * options and attached test frameworks), checks them through validateConfiguration, saves and
 * loads them through a shared externalizer instance, and builds the command-line state that runs
 * the task. The checks run in a fixed order: SDK, working directory, task name, rake gem script,
 * then Rakefile. The list of attached frameworks decides the default log file name and whether a
 * test runner console is attached.
 */
package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.TaskRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtil;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

public class RakeRunConfiguration extends AbstractTestRunConfiguration<RakeRunConfiguration>
    implements RakeRunConfigurationParams, TaskRunConfiguration {

  @NotNull
  @Override
  protected String getDefaultLogFileName() {
    // The log name follows getTestFramework, which returns RAKE unless exactly one RSPEC,
    // TEST_UNIT or CUCUMBER framework is attached; so an empty framework list gives
    // "development.log" and a sole RSPEC gives "test.log".
    return getTestFramework().equals(SupportedTestFramework.RAKE) ?
           "development.log" : "test.log";
  }

  /**
   * Shows rake task name.
   */
  private String myTaskName = "";

  /**
   * Arguments for rake task in the form A=B C=D ...
   */
  @NotNull
  private String myTaskArgs = "";

  /**
   * test frameworks associated with this particular rake configuration.
   */
  private List<SupportedTestFramework> myFrameworks = Collections.emptyList();

  /**
   * Should rake dump backtrace?
   */
  private boolean myOptionTraceEnabled;

  /**
   * Just perform a dry run.
   */
  private boolean myOptionDryrunEnabled;

  /**
   * Display pre/post requisites of rake task.
   */
  private boolean myOptionPrereqsEnabled;


  /**
   * Test options.
   */
  private String myTestopts = "";

  public RakeRunConfiguration(final Project project, final ConfigurationFactory factory) {
    super(project, factory);
    // Each instance registers its log under the id RUBY_RAKE while it is being constructed.
    registerLog("RUBY_RAKE");
  }

  @Override
  protected String getLogTitle() {
    return RBundle.message("run.configuration.rake.configuration.log.tab.name");
  }

  /**
   * Copies all seven settings through interface accessors only, so any two holders of rake
   * parameters can be synchronised, not just two configurations.
   */
  public static void copyParams(final RakeRunConfigurationParams from,
                                final RakeRunConfigurationParams to) {
    to.setTaskName(from.getTaskName());
    to.setTaskArgs(from.getTaskArgs());
    to.setAttachedTestFrameworks(from.getAttachedTestFrameworks());
    to.setOptionTrace(from.isOptionTraceEnabled());
    to.setOptionDryrun(from.isOptionDryrunEnabled());
    to.setOptionPrereqs(from.isOptionPrereqsEnabled());
    to.setTestopts(from.getTestopts());
  }

  protected String getSerializationId() {
    return RakeRunConfigurationExternalizer.getInstance().getID();
  }

  @Override
  protected void validateConfiguration() throws RuntimeConfigurationException {
    // The SDK and working-directory checks come first because inspectRakeExecutable asserts a
    // non-null SDK and inspectRakeFile asserts a non-empty working directory.
    RunConfigurationUtil.inspectSDK(this);
    RunConfigurationUtil.inspectWorkingDirectory(true, this);
    inspectRakeTaskName(this);
    inspectRakeExecutable(this);
    inspectRakeFile(this);
  }

  private static void inspectRakeTaskName(final RakeRunConfiguration configuration)
    throws RuntimeConfigurationError {
    // notNullize followed by trim makes null, "" and whitespace-only names such as "   " all fail
    // with the same "no task" error.
    if (StringUtil.isEmpty(StringUtil.notNullize(configuration.getTaskName()).trim())) {
      throw new RuntimeConfigurationError(
        RBundle.message("run.configuration.rake.validation.error.no.task"));
    }
  }

  private static void inspectRakeExecutable(final RakeRunConfiguration configuration)
    throws RuntimeConfigurationError {
    final Sdk sdk = configuration.getSdk();
    assert sdk != null;
    // The gem script is looked up for this configuration's module and SDK; a null path is reported
    // with a message that includes the SDK name.
    final String scriptPath = RakeUtil.getRakeGemExecutableScriptPath(
      configuration.getModule(), sdk);
    if (scriptPath == null) {
      throw new RuntimeConfigurationError(
        RBundle.message("run.configuration.rake.validation.error.no.gem", sdk.getName()));
    }
  }

  private static void inspectRakeFile(final RakeRunConfiguration configuration)
    throws RuntimeConfigurationError {
    final String workDirPath = configuration.getWorkingDirectory();
    assert (!StringUtil.isEmpty(workDirPath));
    // findFileByPath yields null when the path is not found in the local file system, and that
    // null goes straight to rakeFileExists, which alone decides whether the Rakefile error is
    // raised.
    final VirtualFile workDir =
      LocalFileSystem.getInstance().findFileByPath(workDirPath);
    if (!RakeUtil.rakeFileExists(workDir)) {
      throw new RuntimeConfigurationError(RBundle.message(
        "run.configuration.rake.validation.error.no.rakefile"));
    }
  }

  @Override
  @NotNull
  protected SettingsEditor<RakeRunConfiguration> createConfigurationEditor() {
    return new RakeRunConfigurationEditor(getProject(), this);
  }

  protected RubyAbstractCommandLineState createCommandLineState(@NotNull final ExecutionEnvironment env)
    throws ExecutionException {
    return new RakeRunCommandLineState(this, env);
  }

  public void readExternal(@NotNull final Element element) throws InvalidDataException {
    // Base class state is read first, then the rake fields through the externalizer singleton;
    // writeExternal follows the same order.
    super.readExternal(element);
    RakeRunConfigurationExternalizer.getInstance().readExternal(this, element);
  }

  @Override
  public void writeExternal(@NotNull final Element element) throws WriteExternalException {
    super.writeExternal(element);
    RakeRunConfigurationExternalizer.getInstance().writeExternal(this, element);
  }

  // if task name is complex ie aa[xxx] set aa instead
  void cleanUpTaskName() {
    // The whole name must match: non-space characters followed by a bracketed non-space part.
    // "db:migrate[VERSION=1]" becomes "db:migrate", and because the first group is greedy
    // "a[b][c]" becomes "a[b]". Names containing a space such as "a [b]", empty brackets "aa[]" or
    // no brackets stay unchanged.
    final Pattern pattern = Pattern.compile("(\\S+)(\\[\\S+])");
    final Matcher matcher = pattern.matcher(myTaskName);
    if (matcher.matches()) {
      myTaskName = matcher.group(1);
    }
  }

  public String getTaskName() {
    return myTaskName;
  }

  @NotNull
  public String getTaskArgs() {
    return myTaskArgs;
  }

  @NotNull
  public List<SupportedTestFramework> getAttachedTestFrameworks() {
    return myFrameworks;
  }

  public void setTaskName(@Nullable final String taskName) {
    // Null becomes an empty string, so getTaskName never returns null.
    myTaskName = StringUtil.notNullize(taskName);
  }

  public void setTaskArgs(@Nullable final String taskArgs) {
    myTaskArgs = StringUtil.notNullize(taskArgs);
  }

  public void setAttachedTestFrameworks(@NotNull final List<SupportedTestFramework> testFrameworks) {
    // The caller's list is stored as the same object, so changes the caller later makes to it show
    // up in this configuration.
    myFrameworks = testFrameworks;
  }

  public boolean isOptionTraceEnabled() {
    return myOptionTraceEnabled;
  }

  public boolean isOptionDryrunEnabled() {
    return myOptionDryrunEnabled;
  }

  public boolean isOptionPrereqsEnabled() {
    return myOptionPrereqsEnabled;
  }

  @NotNull
  public String getTestopts() {
    return myTestopts;
  }

  public void setOptionTrace(final boolean optionTrace) {
    myOptionTraceEnabled = optionTrace;
  }

  public void setOptionDryrun(final boolean optionDryrun) {
    myOptionDryrunEnabled = optionDryrun;
  }

  public void setOptionPrereqs(final boolean optionPrereqs) {
    myOptionPrereqsEnabled = optionPrereqs;
  }

  public void setTestopts(@NotNull final String testopts) {
    // Unlike setTaskName and setTaskArgs, this setter does no null conversion; the @NotNull
    // annotation is its only guard.
    myTestopts = testopts;
  }


  /**
   * Test framework in the current run configuration.
   *
   * @return one and only testframework in the run configuration is it presents. Otherwise returns RAKE.
   */
  @NotNull
  public SupportedTestFramework getTestFramework() {
    // Only a list with exactly one entry that is RSPEC, TEST_UNIT or CUCUMBER returns that entry.
    // An empty list, two entries such as [RSPEC, CUCUMBER], or a single entry of any other value
    // all fall back to RAKE.
    final List<SupportedTestFramework> frameworks = getAttachedTestFrameworks();
    if (frameworks.size() == 1) {
      final SupportedTestFramework framework = frameworks.get(0);
      if (SupportedTestFramework.RSPEC.equals(framework)
          || SupportedTestFramework.TEST_UNIT.equals(framework)
          || SupportedTestFramework.CUCUMBER.equals(framework)) {
        return framework;
      }
    }
    return SupportedTestFramework.RAKE;
  }

  @Override
  public boolean shouldAttachTestRunnerConsole() {
    // Any attached framework switches on the test runner console. This includes a single entry
    // that getTestFramework maps to RAKE, so the console decision and the framework choice can
    // differ.
    return !getAttachedTestFrameworks().isEmpty();
  }

  @Nullable
  @Override
  public SMTRunnerConsoleProperties createTestConsoleProperties(@NotNull Executor executor) {
    // With no frameworks attached this returns null instead of delegating, so a plain rake run
    // gets no test console properties from the base class.
    return shouldAttachTestRunnerConsole()
           ? super.createTestConsoleProperties(executor) : null;
  }
}
