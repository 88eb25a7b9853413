/*
 * Builds the panel a Capistrano task dialog shows for a module with stages, and moves its values
 * between the panel and a run configuration. The constructor lays out the task description above a
 * stage combo box and a task-arguments field. initBeforeShow copies a stored configuration's stage
 * and arguments into the fields, and applyToConfiguration copies them back out;
 * CapistranoUtil.runCapistranoTask calls it just before running.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano.actions;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.module.Module;
import com.intellij.ui.components.JBLabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.TaskRunConfigurationParams;
import org.jetbrains.plugins.ruby.tasks.capistrano.run.configuration.CapistranoRunConfigurationParams;
import org.jetbrains.plugins.ruby.tasks.capistrano.task.CapistranoTask;
import org.jetbrains.plugins.ruby.tasks.rake.task.CommonRakeActionPanel;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeActionPanel;
import org.jetbrains.plugins.ruby.tasks.rake.task.special.TaskUIUtil;

/**
 * Dialog panel for a Capistrano task in a module with stages: the stage, the task arguments and
 * the task description.
 */
public class CapistranoStagedActionPanel extends RakeActionPanel {
  /**
   * The stage entry meaning no stage argument, listed first.
   */
  private static final String DEFAULT_STAGE = "default";

  private final JPanel myContentPane = new JPanel(new BorderLayout());
  private final JComboBox<String> myStages = new JComboBox<>();
  private final JTextField myTaskArguments = new JTextField();

  /**
   * The stage choices are built by TaskUIUtil from the task name and the module. GridLayout fills
   * row by row, so each label must be added just before its field.
   */
  public CapistranoStagedActionPanel(@NotNull CapistranoTask task, @NotNull Module module) {
    JBLabel description = new JBLabel();
    TaskUIUtil.initTaskDescLabel_Component(task.getDescription(), description);
    TaskUIUtil.initCapistranoStages_Component(task.getName(), myStages, module);
    JPanel fields = new JPanel(new GridLayout(2, 2));
    fields.add(new JLabel("Stage"));
    fields.add(myStages);
    fields.add(new JLabel(RBundle.message("rake.action.execute.task.dialog.task.args.label")));
    fields.add(myTaskArguments);
    myContentPane.add(description, BorderLayout.NORTH);
    myContentPane.add(fields, BorderLayout.CENTER);
  }

  /**
   * Static, so code that reads or writes a stage can compare it with the default entry without
   * needing a panel.
   */
  public static @NotNull String getDefaultStage() {
    return DEFAULT_STAGE;
  }

  @Override
  public void initBeforeShow(@Nullable RunnerAndConfigurationSettings runnerAndConfigurationSettings) {
    // With no settings, the fields keep what the constructor gave them: the stage list as built
    // and empty arguments.
    if (runnerAndConfigurationSettings == null) return;
    if (runnerAndConfigurationSettings.getConfiguration() instanceof AbstractRubyRunConfiguration<?> configuration) {
      TaskUIUtil.setStageFromRunConfiguration(configuration, myStages);
    }
    // Checked apart from the stage test, since a configuration may carry task arguments without
    // being a Ruby run configuration, or the reverse.
    if (runnerAndConfigurationSettings.getConfiguration() instanceof TaskRunConfigurationParams params) {
      myTaskArguments.setText(params.getTaskArgs());
    }
  }

  @Override
  public JComponent getContentPane() {
    return myContentPane;
  }

  @Override
  public void applyToConfiguration(@NotNull AbstractRubyRunConfiguration configuration) {
    // Configurations that are not Capistrano ones are left unchanged; for Capistrano ones, the
    // stage and the arguments are written together.
    if (configuration instanceof CapistranoRunConfigurationParams params) {
      TaskUIUtil.applyTaskStageInfo(params, myStages);
      CommonRakeActionPanel.applyTaskArgs(params, myTaskArguments);
    }
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myStages;
  }
}
