/*
 * Starts a Zeus server for the module taken from the action's data context. update shows and
 * enables the action only when ZeusUtil reports Zeus support for that module, and it does so on a
 * background thread. actionPerformed needs a module that has a content root and a Ruby SDK. It
 * then runs the first listed Zeus configuration whose command is "start"; if none exists, it
 * builds a temporary one with that command and runs it. Both paths execute inside a read action.
 */
package org.jetbrains.plugins.ruby.rails.preload.zeus;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

public class RunZeusAction extends AnAction {
  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Because update runs on a background thread, the module lookup and the support check happen
    // off the UI thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    DataContext dataContext = e.getDataContext();
    Module module = RModuleUtil.getInstance().getModule(dataContext);

    // Visibility and enablement change together, so the action is hidden, not greyed out, when
    // support is missing.
    e.getPresentation().setEnabledAndVisible(ZeusUtil.hasZeusSupport(module));

  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    DataContext dataContext = e.getDataContext();
    Module module = RModuleUtil.getInstance().getModule(dataContext);

    if (module == null) {
      return;
    }

    VirtualFile root = RModuleUtil.getInstance().getFirstContentRoot(module);
    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    // Without a content root or an SDK the action silently does nothing.
    if (root == null || sdk == null) {
      return;
    }

    RunManager runManager = RunManager.getInstance(module.getProject());
    List<RunnerAndConfigurationSettings> configs =
      runManager.getConfigurationSettingsList(ZeusRunConfigurationType.getInstance());
    // The match is by command name only, so the first "start" configuration in RunManager's order
    // runs even if it is set to another module.
    for (RunnerAndConfigurationSettings settings : configs) {
      RunConfiguration configuration = settings.getConfiguration();

      // The list comes from the Zeus type, so each entry is cast to ZeusRunConfiguration.
      ZeusRunConfiguration zeusRunConfiguration = (ZeusRunConfiguration)configuration;
      String commandName = zeusRunConfiguration.getCommandName();
      if ("start".equals(commandName)) {
        ApplicationManager.getApplication().runReadAction(() -> RunConfigurationUtil.executeConfiguration(runManager, settings, null));
        return;
      }
    }

    ApplicationManager.getApplication().runReadAction(() -> {
      ZeusRunConfigurationType type = ZeusRunConfigurationType.getInstance();
      final ConfigurationFactory[] factories = type.getConfigurationFactories();
      // A new configuration is made only when the type has exactly one factory; otherwise nothing
      // runs.
      if (factories.length == 1) {
        ConfigurationFactory factory = factories[0];
        Project project = module.getProject();
        // Created with an empty name, then named from the bundle message using the module name.
        RunnerAndConfigurationSettings settings = RunConfigurationUtil.createSettings(project, factory, "");
        ZeusRunConfiguration configuration = (ZeusRunConfiguration)settings.getConfiguration();
        configuration.setName(RBundle.message("zeus.server.action.start", module.getName()));
        configuration.setCommandName("start");
        configuration.setModule(module);

        String workingDirectory = configuration.getWorkingDirectory();
        // The working directory is filled only when the new configuration left it blank, and the
        // root path is converted to the platform's separator form.
        if (StringUtil.isEmptyOrSpaces(workingDirectory)) {
          VirtualFile moduleRoot = RModuleUtil.getInstance().getFirstContentRoot(module);
          if (moduleRoot != null) {
            workingDirectory = moduleRoot.getPath();
            configuration.setWorkingDirectory(FileUtil.toSystemDependentName(workingDirectory));
          }
        }

        // Registered with RunManager as the temporary configuration before it is executed, rather
        // than added as a permanent one.
        runManager.setTemporaryConfiguration(settings);
        RunConfigurationUtil.executeConfiguration(runManager, settings, null);
      }
    });
  }
}
