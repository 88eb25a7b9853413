/*
 * Starts an IRB console for the module in the current context. update decides visibility and
 * enablement from the module's Ruby SDK and whether irb is available. doActionPerformed builds a
 * temporary IRB run configuration with the executable path, name and console type, registers it
 * with the RunManager and runs it. The protected hooks let subclasses change the enabling rule,
 * the executable, the configuration name and the console type.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.PlatformUtils;

import icons.RubyIcons;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.console.config.IrbConsoleType;
import org.jetbrains.plugins.ruby.console.config.IrbRunConfiguration;
import org.jetbrains.plugins.ruby.console.config.IrbRunConfigurationType;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchService;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.actions.RubyScriptAction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RunIRBConsoleAction extends RubyScriptAction implements DumbAware {
  public RunIRBConsoleAction() {
    super(RubyIcons.Ruby.RubyTerminal);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Module module = RModuleUtil.getInstance().getModule(e.getDataContext());

    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    boolean enabled = isEnabled(module, sdk);
    
    Presentation presentation = e.getPresentation();
    // In RubyMine the action is visible whenever a module exists, even when it is disabled. In
    // other products it is hidden unless it can run.
    presentation.setVisible(PlatformUtils.isRubyMine() ? module != null : enabled);
    presentation.setEnabled(enabled);
  }

  @Override
  protected void doActionPerformed(@NotNull final AnActionEvent e) {
    Module module = RModuleUtil.getInstance().getModule(e.getDataContext());

    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    // This depends on update enabling the action only when an SDK was found for the same module.
    assert sdk != null : "sdk is null";

    // The configuration settings are created and the configuration is started inside a read
    // action.
    ReadAction.run(() -> {
      RunnerAndConfigurationSettings runSettings = IrbRunConfigurationType.getInstance().getFactory().
          createConfigurationSettings(module, getRunConfigurationName(module), getConsoleExecutablePath(sdk, module),
                                      Collections.emptyList(), getConsoleType());

      // The cast holds because the settings come from the IRB configuration type's factory.
      IrbUtil.setWorkingDirectory(module, (IrbRunConfiguration)runSettings.getConfiguration());

      RunManager runManager = RunManager.getInstance(module.getProject());
      // The settings are registered as a temporary configuration before they are executed.
      runManager.setTemporaryConfiguration(runSettings);
      RunConfigurationUtil.executeConfiguration(runManager, runSettings, null);
    });
  }

  /** Whether the console can start for the module with its SDK; by default as the SDK allows. */
  protected boolean isEnabled(@Nullable Module module, @Nullable Sdk sdk) {
    return isEnabled(sdk);
  }

  /**
   * Rubies older than 2.6 are always allowed. From 2.6 on, the SDK must contain an irb gem, so a
   * newer Ruby without that gem leaves the action disabled.
   */
  protected boolean isEnabled(@Nullable Sdk sdk) {
    if (sdk == null) {
      return false;
    }

    LanguageLevel languageLevel = RubyLanguageLevelService.getEffectiveLanguageLevel(sdk);
    List<GemInfo> gems = RubyGemSearchService.getInstance().findGems(sdk, "irb");
    return languageLevel.isLessThan(LanguageLevel.RUBY26) || !gems.isEmpty();
  }

  @Nullable
  protected String getConsoleExecutablePath(@NotNull Sdk sdk, @Nullable Module module) {
    return IrbUtil.findIrbExecutable(sdk, module);
  }

  @NlsSafe
  @NotNull
  protected String getRunConfigurationName(@NotNull Module module) {
    // The name is a bundle message built from the module's name.
    return RBundle.message("irb.console", module.getName());
  }

  @NotNull
  protected IrbConsoleType getConsoleType() {
    return IrbConsoleType.IRB;
  }
}
