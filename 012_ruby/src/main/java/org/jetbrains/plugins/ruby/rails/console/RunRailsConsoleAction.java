/*
 * Starts a Rails console for the module taken from the action's data context. update shows the
 * action by the shared Rails visibility rules and enables it only when isEnabled finds a Ruby SDK,
 * Rails support and a console executable. actionPerformed asks the user for an environment and
 * picks the console executable. It builds arguments for that executable, then creates an IRB run
 * configuration of the Rails console type and registers it as temporary before running it.
 */
package org.jetbrains.plugins.ruby.rails.console;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.console.IrbUtil;
import org.jetbrains.plugins.ruby.console.SelectEnvironmentDialog;
import org.jetbrains.plugins.ruby.console.config.IrbConsoleType;
import org.jetbrains.plugins.ruby.console.config.IrbRunConfiguration;
import org.jetbrains.plugins.ruby.console.config.IrbRunConfigurationType;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.actions.RailsActionsUtil;
import org.jetbrains.plugins.ruby.rails.run.configuration.RailsRunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

public class RunRailsConsoleAction extends DumbAwareAction {

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    RailsActionsUtil.setRailsActionVisibility(e.getDataContext(), e.getPresentation());
    // isEnabled does the SDK and Rails lookups on the background update thread, so actionPerformed
    // can rely on them holding.
    e.getPresentation().setEnabled(isEnabled(RModuleUtil.getInstance().getModule(e.getDataContext())));
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    final Module module = RModuleUtil.getInstance().getModule(e.getDataContext());

    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    // These asserts repeat the first checks of isEnabled, which gate the enabled state in update.
    assert sdk != null : "SDK not found";
    assert RailsUtil.hasRailsSupportInSDKOrModule(sdk, module) : "No Rails support found";

    // The dialog fills this pair: first is the environment name used for the -e argument, second
    // is passed on to getConsoleExecutablePath.
    final Ref<Pair<String, Boolean>> environmentRef = new Ref<>();
    final SelectEnvironmentDialog dialog = new SelectEnvironmentDialog(environmentRef, module);
    dialog.show();
    // Cancelling the dialog leaves environmentRef unset, so the method must return before reading
    // it.
    if (dialog.getExitCode() != DialogWrapper.OK_EXIT_CODE) return;

    String consoleExecutablePath = RailsRunConfigurationUtil.getConsoleExecutablePath(module, environmentRef.get().second);
    assert consoleExecutablePath != null : "Executable not found";

    List<String> scriptArgs = getScriptArgs(consoleExecutablePath, environmentRef.get().first);
    // Creating, registering and executing the configuration all happen under a read lock.
    ReadAction.run(() -> {
      final RunnerAndConfigurationSettings settings =
        IrbRunConfigurationType.getInstance().getFactory().createConfigurationSettings(module,
                                                                              RBundle.message("rails.console", module.getName()),
                                                                              consoleExecutablePath,
                                                                              scriptArgs, IrbConsoleType.RAILS);

      // The cast holds because the settings come from the IRB configuration type's factory.
      RailsRunConfigurationUtil.setWorkingDirectory(module, (IrbRunConfiguration)settings.getConfiguration());

      final RunManager runManager = RunManager.getInstance(module.getProject());
      runManager.setTemporaryConfiguration(settings);

      RunConfigurationUtil.executeConfiguration(runManager, settings, null);
    });
  }

  /**
   * Returns false as soon as one requirement is missing, so cheaper checks run before the
   * executable lookup.
   */
  private static boolean isEnabled(@Nullable Module module) {
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (sdk == null) return false;

    // Lets a cancelled background update stop between the lookups instead of finishing all of
    // them.
    ProgressManager.checkCanceled();
    if (!RailsUtil.hasRailsSupportInSDKOrModule(sdk, module)) return false;

    ProgressManager.checkCanceled();
    return RailsRunConfigurationUtil.getConsoleExecutable(module, false) != null;
  }

  private static @NotNull List<String> getScriptArgs(@NotNull String consoleExecutablePath, @Nullable String environment) {
    // A path ending in bin/rails, zeus or spring gets the plain console subcommand; e.g.
    // ".../bin/rails" with environment "test" gives [console, -e, test]. Any other path gets
    // --irb= followed by the default IRB executable, which must not be null.
    String exec = ContainerUtil.or(List.of("bin/rails", "zeus", "spring"), consoleExecutablePath::endsWith)
                  ? "console" : "--irb=" + Objects.requireNonNull(IrbUtil.getDefaultExecutable(IrbConsoleType.IRB));
    // A null environment leaves out the -e flag, giving a one-element list.
    return environment == null ? List.of(exec) : List.of(exec, "-e", environment);
  }
}
