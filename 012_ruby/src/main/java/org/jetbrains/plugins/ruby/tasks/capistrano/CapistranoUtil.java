package org.jetbrains.plugins.ruby.tasks.capistrano;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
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

  private CapistranoUtil() {
  }

  /**
   * Whether the module uses the capistrano gem.
   */
  public static boolean isCapistranoEnabled(@Nullable Module module) {
    return module != null && !module.isDisposed() && RubyProjectGemSearchService.Companion.findGem(module, CAPISTRANO_GEM_NAME) != null;
  }

  public static boolean isCapfile(@Nullable VirtualFile file) {
    return file != null && !file.isDirectory() && CAPFILE.equals(file.getName());
  }

  /**
   * "config/deploy.rb" or a stage's "config/deploy/name.rb".
   */
  public static boolean isDeployFile(@Nullable VirtualFile file) {
    if (file == null || file.isDirectory()) return false;
    String path = file.getPath();
    return path.endsWith("/" + DEPLOY_FILE_PATH) ||
           RUBY_EXTENSION.equals(file.getExtension()) && file.getParent() != null && file.getParent().getPath().endsWith("/" + STAGES_DIR_PATH);
  }

  /**
   * The Capfile at the module's content roots, or null.
   */
  public static @Nullable VirtualFile getCapFile(@Nullable Module module) {
    if (module == null || module.isDisposed()) return null;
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
      VirtualFile stagesDir = root.findFileByRelativePath(STAGES_DIR_PATH);
      if (stagesDir == null || !stagesDir.isDirectory()) continue;
      for (VirtualFile stage : stagesDir.getChildren()) {
        if (!stage.isDirectory() && RUBY_EXTENSION.equals(stage.getExtension())) stages.add(stage.getNameWithoutExtension());
      }
    }
    return stages;
  }

  public static @Nullable String getCapistranoExecutable(@Nullable Sdk sdk, @Nullable Module module) {
    return RubyGemExecutionContext.getScriptPath(sdk, module, CAPISTRANO_GEM_NAME, CAP_SCRIPT_NAME);
  }

  /**
   * The arguments with which "cap" lists its tasks with their descriptions.
   */
  public static @NotNull List<String> getTaskListingArgs(@NotNull Module module) {
    return List.of("-vT");
  }

  /**
   * Runs "capify" in the module's first content root, which writes its Capfile.
   */
  public static void capifyModule(@NotNull Sdk sdk, @NotNull Module module) {
    VirtualFile[] roots = ModuleRootManager.getInstance(module).getContentRoots();
    if (roots.length == 0) return;
    try {
      RubyGemExecutionContext.create(sdk, CAPISTRANO_GEM_NAME).withGemScriptName(CAPIFY_SCRIPT_NAME)
        .withModule(module)
        .withWorkingDir(roots[0])
        .withArguments(".")
        .executeScript();
      roots[0].refresh(true, false);
    }
    catch (ExecutionException e) {
      LOG.warn(e);
    }
  }

  /**
   * The module's Capistrano run configuration of the task, or null.
   */
  public static @Nullable RunnerAndConfigurationSettings findRunConfiguration(@NotNull Module module, @NotNull String taskName) {
    for (RunnerAndConfigurationSettings settings : RunManager.getInstance(module.getProject())
      .getConfigurationSettingsList(CapistranoRunConfigurationType.getInstance())) {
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
      settings = runManager.createConfiguration("cap " + taskName, CapistranoRunConfigurationType.getInstance().getConfigurationFactories()[0]);
      CapistranoRunConfiguration configuration = (CapistranoRunConfiguration)settings.getConfiguration();
      configuration.setModule(module);
      configuration.setTaskName(taskName);
      runManager.setTemporaryConfiguration(settings);
    }
    panel.applyToConfiguration((CapistranoRunConfiguration)settings.getConfiguration());
    runManager.setSelectedConfiguration(settings);
    ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance());
  }
}
