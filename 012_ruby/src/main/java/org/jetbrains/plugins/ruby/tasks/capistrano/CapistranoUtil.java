package org.jetbrains.plugins.ruby.tasks.capistrano;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.tasks.capistrano.run.configuration.CapistranoRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.capistrano.run.configuration.CapistranoRunConfigurationType;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeActionPanel;

/**
 * Capistrano in a module: its Capfile, "config/deploy.rb" and the stages in "config/deploy/", and
 * the "cap" script of the capistrano gem.
 */
public final class CapistranoUtil {
  private static final Logger LOG = Logger.getInstance(CapistranoUtil.class);
  private static final String CAPISTRANO_GEM_NAME = "capistrano";
  private static final String CAP_SCRIPT_NAME = "cap";
  private static final String CAPIFY_SCRIPT_NAME = "capify";
  private static final String CAPFILE = "Capfile";
  private static final String DEPLOY_FILE_PATH = "config/deploy.rb";
  private static final String STAGES_DIR_PATH = "config/deploy";
  private static final String RUBY_EXTENSION = "rb";
  /** The plugin's Capfile that loads Capistrano 3's install task alone, as the gem's own lib/Capfile does. */
  private static final String INSTALL_CAPFILE_PATH = "rb/tasks/capistrano/install/Capfile";

  private CapistranoUtil() {
  }

  /**
   * Whether the module uses the capistrano gem.
   */
  public static boolean isCapistranoEnabled(@Nullable Module module) {
    // Only the module's gems are searched, not the SDK's, unlike getCapistranoGem.
    return module != null && !module.isDisposed() && RubyProjectGemSearchService.Companion.findGem(module, CAPISTRANO_GEM_NAME) != null;
  }

  public static boolean isCapfile(@Nullable VirtualFile file) {
    // Exact, case-sensitive name; a directory named Capfile does not count.
    return file != null && !file.isDirectory() && CAPFILE.equals(file.getName());
  }

  /**
   * "config/deploy.rb" or a stage's "config/deploy/name.rb".
   */
  public static boolean isDeployFile(@Nullable VirtualFile file) {
    if (file == null || file.isDirectory()) return false;
    String path = file.getPath();
    // The leading slash keeps "myconfig/deploy.rb" from matching. A stage is any .rb file directly
    // inside a folder whose path ends in config/deploy, under any root.
    return path.endsWith("/" + DEPLOY_FILE_PATH) ||
           RUBY_EXTENSION.equals(file.getExtension()) && file.getParent() != null && file.getParent().getPath().endsWith("/" + STAGES_DIR_PATH);
  }

  /**
   * The Capfile at the module's content roots, or null.
   */
  public static @Nullable VirtualFile getCapFile(@Nullable Module module) {
    if (module == null || module.isDisposed()) return null;
    // The first content root with a Capfile wins, in content-root order.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      VirtualFile capfile = root.findChild(CAPFILE);
      if (isCapfile(capfile)) return capfile;
    }
    return null;
  }

  /**
   * The stages, the names of the files in "config/deploy/"; a new list the caller may change.
   */
  public static @NotNull List<String> getStages(@NotNull Module module) {
    List<String> stages = new ArrayList<>();
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      // Stages from every content root are gathered. A name found under two roots appears twice,
      // in root order, then directory order.
      VirtualFile stagesDir = root.findFileByRelativePath(STAGES_DIR_PATH);
      if (stagesDir == null || !stagesDir.isDirectory()) continue;
      for (VirtualFile stage : stagesDir.getChildren()) {
        // Only .rb files directly in the folder count: "production.rb" gives "production".
        if (!stage.isDirectory() && RUBY_EXTENSION.equals(stage.getExtension())) stages.add(stage.getNameWithoutExtension());
      }
    }
    return stages;
  }

  /**
   * The capistrano gem the module uses (its bundle's, a path gem among them), else the SDK's; null when neither has
   * it.
   */
  public static @Nullable GemInfo getCapistranoGem(@Nullable Sdk sdk, @Nullable Module module) {
    // A missing or disposed module skips the bundle lookup and goes straight to the SDK.
    GemInfo gem = module == null || module.isDisposed() ? null : RubyProjectGemSearchService.Companion.findGem(module, CAPISTRANO_GEM_NAME);
    return gem != null ? gem : RubyGemSearchUtil.findGem(module, sdk, CAPISTRANO_GEM_NAME);
  }

  /**
   * The "cap" script of the capistrano gem (see {@link #getCapistranoGem}), or null.
   */
  public static @Nullable String getCapistranoExecutable(@Nullable Sdk sdk, @Nullable Module module) {
    return getGemScript(sdk, module, CAP_SCRIPT_NAME);
  }

  private static @Nullable String getGemScript(@Nullable Sdk sdk, @Nullable Module module, @NotNull String scriptName) {
    return RubyGemExecutionContext.getGemScriptPath(getCapistranoGem(sdk, module), scriptName);
  }

  /**
   * Runs a script of the capistrano gem ("cap", "capify") with the SDK in the folder and returns its output once it
   * ends; null when the gem or the script is not there.
   */
  public static @Nullable ProcessOutput executeScript(@NotNull Sdk sdk, @NotNull Module module, @NotNull String scriptName,
                                                      @NotNull VirtualFile workingDir, @NotNull List<String> arguments) throws ExecutionException {
    String script = getGemScript(sdk, module, scriptName);
    // With no gem or no script nothing runs, and the caller gets null instead of an exception.
    if (script == null) return null;
    return RubyScriptExecutionContext.create(script, sdk).withModule(module).withWorkingDir(workingDir).withArguments(arguments)
      .executeScript();
  }

  /**
   * Whether the capistrano gem (see {@link #getCapistranoGem}) is Capistrano 3 or later, also when there is none:
   * "cap" and rake's options, not "capify", from then on.
   */
  public static boolean isCapistrano3(@Nullable Sdk sdk, @Nullable Module module) {
    GemInfo gem = getCapistranoGem(sdk, module);
    // No gem counts as 3, so the newer commands are used. "3.1.0" against "3" compares above zero
    // and "2.15.5" below.
    return gem == null || VersionComparatorUtil.compare(gem.getVersion(), "3") >= 0;
  }

  /**
   * The arguments with which "cap" lists its tasks with their descriptions, undocumented ones too: "-vT" up to
   * Capistrano 2; Capistrano 3, a rake application, takes rake's options (its "-v" is gone, "-vT" prints its
   * version).
   */
  public static @NotNull List<String> getTaskListingArgs(@NotNull Module module) {
    // The SDK is looked up on each call. A module without one still goes by its bundle's gem, or
    // counts as 3 when there is no gem.
    return isCapistrano3(RModuleUtil.getInstance().findRubySdkForModule(module), module) ? List.of("--tasks", "--all") : List.of("-vT");
  }

  /**
   * Capifies the module's first content root, which writes its Capfile (and, with Capistrano 3, config/deploy.rb,
   * its stages and lib/capistrano/tasks): "cap install" from Capistrano 3 on, with the plugin's Capfile that loads
   * only the install task (the one the gem keeps in its lib folder, which not every packaging of the gem ships),
   * "capify ." before. A failed run's errors are shown.
   */
  public static void capifyModule(@NotNull Sdk sdk, @NotNull Module module) {
    VirtualFile[] roots = ModuleRootManager.getInstance(module).getContentRoots();
    // With no content root there is nowhere to capify, so nothing runs and nothing is reported.
    if (roots.length == 0) return;
    // Defaults for Capistrano 2: "capify .".
    String scriptName = CAPIFY_SCRIPT_NAME;
    List<String> arguments = List.of(".");
    if (isCapistrano3(sdk, module)) {
      String installCapfile = RubyUtil.getScriptFullPath(INSTALL_CAPFILE_PATH);
      // Without the plugin's Capfile the install task cannot be run alone, so nothing runs.
      if (installCapfile == null) {
        LOG.warn("No " + INSTALL_CAPFILE_PATH + " in the plugin");
        return;
      }
      scriptName = CAP_SCRIPT_NAME;
      // The path is converted for the SDK, so the script can read it where the SDK runs.
      arguments = List.of("-f", RubySdkUtil.convertToRemote(sdk, module, installCapfile), "install");
    }
    try {
      // Runs in the first content root, which getCapFile also checks first.
      ProcessOutput output = executeScript(sdk, module, scriptName, roots[0], arguments);
      if (output == null) {
        LOG.warn("No capistrano gem with a " + scriptName + " script for " + module.getName());
        return;
      }
      LOG.info(scriptName + " in " + roots[0].getPath() + ":\n" + output.getStdout());
      // A timed-out run counts as failed even when its exit code is 0.
      if (output.getExitCode() != 0 || output.isTimeout()) {
        RunnerUtil.reportErrorsIfNeeded(module.getProject(), RBundle.message("capistrano.capify.errors.title"),
                                        StringUtil.notNullize(getGemScript(sdk, module, scriptName)), output.getStderr());
      }
      // Asynchronous and not recursive: only the root's direct children are rescanned. This also
      // runs after a failed run.
      roots[0].refresh(true, false);
    }
    catch (ExecutionException e) {
      // A process that fails to start is only logged, not reported to the user.
      LOG.warn(e);
    }
  }

  /**
   * The module's Capistrano run configuration of the task, or null.
   */
  public static @Nullable RunnerAndConfigurationSettings findRunConfiguration(@NotNull Module module, @NotNull String taskName) {
    for (RunnerAndConfigurationSettings settings : RunManager.getInstance(module.getProject())
      .getConfigurationSettingsList(CapistranoRunConfigurationType.getInstance())) {
      // Matched by module and exact task name. The first match wins when several exist.
      if (settings.getConfiguration() instanceof CapistranoRunConfiguration configuration &&
          module.equals(configuration.getModule()) && taskName.equals(configuration.getTaskName())) {
        return settings;
      }
    }
    return null;
  }

  /**
   * Runs the task through its run configuration, made (as a temporary one) when there is none, with
   * the panel's options applied.
   */
  public static void runCapistranoTask(@NotNull String taskName, @NotNull Module module, @NotNull RakeActionPanel panel) {
    RunManager runManager = RunManager.getInstance(module.getProject());
    RunnerAndConfigurationSettings settings = findRunConfiguration(module, taskName);
    if (settings == null) {
      // Named "cap <task>". The type has a single factory, so index 0 is it.
      settings = runManager.createConfiguration("cap " + taskName, CapistranoRunConfigurationType.getInstance().getConfigurationFactories()[0]);
      CapistranoRunConfiguration configuration = (CapistranoRunConfiguration)settings.getConfiguration();
      configuration.setModule(module);
      configuration.setTaskName(taskName);
      // Temporary: it is not kept among the project's saved configurations unless the user saves
      // it.
      runManager.setTemporaryConfiguration(settings);
    }
    // The panel's options are applied to a found configuration too, so running from the dialog
    // changes a saved one.
    panel.applyToConfiguration((CapistranoRunConfiguration)settings.getConfiguration());
    // Selected so it becomes the configuration the run toolbar shows.
    runManager.setSelectedConfiguration(settings);
    ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance());
  }
}
