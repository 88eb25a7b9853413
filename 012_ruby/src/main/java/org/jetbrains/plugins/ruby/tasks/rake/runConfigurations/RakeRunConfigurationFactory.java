/*
 * Builds Rake run configurations from a module, a task name, arguments and environment variables.
 * The constructor gives the base class a lambda that creates a RakeRunConfiguration. Each public
 * createConfigurationSettings makes settings with an empty name, then initConfiguration fills in
 * the name, task, arguments, environment and test frameworks. It finishes with the default-module
 * setup, which points the working directory at the module's Rake home directory.
 */
package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.TaskRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtil;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

public class RakeRunConfigurationFactory extends RubyRunConfigurationFactoryBase {

  /**
   * Registry key; initConfiguration reads it with a default of true, so test frameworks are
   * attached unless the key is switched off.
   */
  public static final String CHANGE_TEMPLATE_UI_RUNNER_TEST_FRAMEWORKS = "rake.configuration.change.template.ui.runner";

  public RakeRunConfigurationFactory(RakeRunConfigurationType taskRunConfigurationType) {
    super(taskRunConfigurationType, (project, factory) -> new RakeRunConfiguration(project, factory), "Rake");
  }

  @Override
  protected void initWithDefaultModule(AbstractRubyRunConfiguration conf, @NotNull Module module) {
    super.initWithDefaultModule(conf, module);
    VirtualFile homeDir = RakeUtil.getRakeHomeDir(module);
    // When the module has no Rake home directory, the working directory is set to null.
    conf.setWorkingDirectory(homeDir != null ? homeDir.getPath() : null);
  }

  public RunnerAndConfigurationSettings createConfigurationSettings(@NotNull Module module,
                                                                    @NotNull String taskFullName,
                                                                    String @NotNull [] taskArgs,
                                                                    @NotNull Map<String, String> env) {
    // Uses the default name, so task "db:migrate" in module "app" gives "db:migrate: app".
    return createConfigurationSettings(module, taskFullName, taskArgs, env, getDefaultTaskConfigurationNameProducer(module, taskFullName));
  }

  public RunnerAndConfigurationSettings createConfigurationSettings(@NotNull Module module,
                                                                    @NotNull String taskFullName,
                                                                    String @NotNull [] taskArgs,
                                                                    @NotNull Map<String, String> env,
                                                                    @NotNull Supplier<String> configurationNameProducer) {
    // The empty name is a placeholder that initConfiguration replaces with the producer's result.
    RunnerAndConfigurationSettings settings = RunConfigurationUtil.createSettings(module.getProject(), this, "");
    // This cast holds because the constructor's lambda always creates a RakeRunConfiguration.
    RakeRunConfiguration conf = (RakeRunConfiguration)settings.getConfiguration();
    initConfiguration(module, conf, taskFullName, taskArgs, env, configurationNameProducer);

    return settings;
  }

  private void initConfiguration(@NotNull Module module,
                                 @NotNull TaskRunConfiguration conf,
                                 @NotNull String taskFullName,
                                 String @NotNull [] taskArgs,
                                 @NotNull Map<String, String> envs,
                                 @NotNull Supplier<String> configurationNameProducer) {

    // The supplier is called exactly once per configuration, here.
    conf.setName(configurationNameProducer.get());
    conf.setTaskName(taskFullName);
    final String taskArgsString = RunConfigurationUtil.argsToString(taskArgs);
    // Arguments are set only when the joined string is non-empty, so an empty array leaves the
    // configuration's existing arguments untouched.
    if (!StringUtil.isEmpty(taskArgsString)) {
      conf.setTaskArgs(taskArgsString);
    }

    Map<String, String> configEnvs = conf.getEnvs();
    // Keys in env replace the same keys already in the map that getEnvs returns.
    configEnvs.putAll(envs);
    if (Registry.is(CHANGE_TEMPLATE_UI_RUNNER_TEST_FRAMEWORKS, true)) {
      SupportedTestFramework framework = RakeUtil.taskRequiresTest(taskFullName);
      // The list is empty when the task needs no known test framework (null), and holds one
      // element otherwise.
      conf.setAttachedTestFrameworks(ContainerUtil.createMaybeSingletonList(framework));
    }
    // Runs last, so the module and working directory are set after the task fields.
    initWithDefaultModule(((AbstractRubyRunConfiguration)conf), module);
  }

  public static @NotNull String getDefaultConfigurationNameForTask(@NotNull Module module, @NotNull String taskFullName) {
    // The task name and the module name are joined by ": ".
    return taskFullName + ": " + module.getName();
  }

  public static @NotNull Supplier<String> getDefaultTaskConfigurationNameProducer(@NotNull Module module, @NotNull String taskFullName) {
    return () -> getDefaultConfigurationNameForTask(module, taskFullName);
  }
}
