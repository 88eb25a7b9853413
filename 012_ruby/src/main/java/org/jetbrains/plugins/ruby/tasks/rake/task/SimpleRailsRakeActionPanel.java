/*
 * Combines a CommonRakeActionPanel with a Rails environment combo box below it, leaving arguments,
 * trace and focus to the common panel. The combo is filled for the task and module at construction
 * and set from an existing rake run configuration before the panel is shown. When the panel is
 * applied, the chosen environment is merged into the configuration's environment variables.
 */
package org.jetbrains.plugins.ruby.tasks.rake.task;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NlsSafe;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.rake.task.special.TaskUIUtil;

/**
 * Options of a rake task in a Rails module: those of a plain task plus the Rails environment
 * (RAILS_ENV) to run it in.
 */
public class SimpleRailsRakeActionPanel extends RakeActionPanel {
  private final CommonRakeActionPanel myCommonPanel;
  private final JComboBox<Object> myRailsEnvironmentCB = new JComboBox<>();
  private final JPanel myContentPane = new JPanel(new BorderLayout());

  public SimpleRailsRakeActionPanel(@NotNull Module module, @NotNull String taskName, @Nullable @NlsSafe String taskDescription) {
    myCommonPanel = new CommonRakeActionPanel(taskDescription);
    TaskUIUtil.initRailsEnvsCB_Component(taskName, myRailsEnvironmentCB, module);
    myContentPane.add(myCommonPanel.getContentPane(), BorderLayout.CENTER);
    myContentPane.add(myRailsEnvironmentCB, BorderLayout.SOUTH);
  }

  @Override
  public void initBeforeShow(@Nullable RunnerAndConfigurationSettings runnerAndConfigurationSettings) {
    myCommonPanel.initBeforeShow(runnerAndConfigurationSettings);
    // The common panel fills its own part for any configuration. Only a RakeRunConfiguration is
    // read for the environment, so other configurations leave the combo as initialized.
    if (runnerAndConfigurationSettings != null &&
        runnerAndConfigurationSettings.getConfiguration() instanceof RakeRunConfiguration configuration) {
      TaskUIUtil.setEnvFromRunConfiguration(configuration, myRailsEnvironmentCB);
    }
  }

  @Override
  public JComponent getContentPane() {
    return myContentPane;
  }

  @Override
  public void applyToConfiguration(@NotNull AbstractRubyRunConfiguration configuration) {
    // Arguments and trace are applied by the common panel before the environment step, and the two
    // steps don't depend on each other.
    myCommonPanel.applyToConfiguration(configuration);
    // A copy of the current variables is edited, so entries other than the environment one are
    // kept. setEnvs then replaces them all at once instead of the configuration's own map being
    // changed in place.
    Map<String, String> envs = new HashMap<>(configuration.getEnvs());
    TaskUIUtil.applyTaskEnvironmentInfo(envs, myRailsEnvironmentCB);
    configuration.setEnvs(envs);
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myCommonPanel.getPreferredFocusedComponent();
  }
}
