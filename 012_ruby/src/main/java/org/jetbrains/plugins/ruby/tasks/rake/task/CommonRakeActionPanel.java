/*
 * A run-task dialog panel with the task's description at the top, an arguments field in the middle
 * and a --trace checkbox at the bottom. initBeforeShow fills the field and checkbox from an
 * existing run configuration, and applyToConfiguration writes them back. Both methods act only for
 * the parameter interfaces the configuration implements, so a configuration that has task
 * arguments but no trace option gets just its arguments. The arguments field is the component
 * focused first.
 */
package org.jetbrains.plugins.ruby.tasks.rake.task;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.ui.components.JBLabel;

import java.awt.BorderLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.OptionTraceConfigurationParams;
import org.jetbrains.plugins.ruby.tasks.TaskRunConfigurationParams;
import org.jetbrains.plugins.ruby.tasks.rake.task.special.TaskUIUtil;

/**
 * Options of a rake task outside Rails: its arguments and the trace flag, with its description.
 */
public class CommonRakeActionPanel extends RakeActionPanel {
  private final JPanel myContentPane = new JPanel(new BorderLayout());
  private final JTextField myTaskArguments = new JTextField();
  private final JCheckBox myEnableTrace = new JCheckBox("--trace");

  public CommonRakeActionPanel(@Nullable @NlsSafe String taskDescription) {
    JBLabel descriptionLabel = new JBLabel();
    TaskUIUtil.initTaskDescLabel_Component(taskDescription, descriptionLabel);
    JPanel argumentsPanel = new JPanel(new BorderLayout());
    argumentsPanel.add(new JLabel(RBundle.message("rake.action.execute.task.dialog.task.args.label")), BorderLayout.WEST);
    argumentsPanel.add(myTaskArguments, BorderLayout.CENTER);
    myContentPane.add(descriptionLabel, BorderLayout.NORTH);
    myContentPane.add(argumentsPanel, BorderLayout.CENTER);
    myContentPane.add(myEnableTrace, BorderLayout.SOUTH);
  }

  @Override
  public void initBeforeShow(@Nullable RunnerAndConfigurationSettings runnerAndConfigurationSettings) {
    // With no existing configuration the widgets keep their initial state: an empty field and the
    // checkbox cleared.
    if (runnerAndConfigurationSettings == null) return;
    if (runnerAndConfigurationSettings.getConfiguration() instanceof TaskRunConfigurationParams params) {
      myTaskArguments.setText(params.getTaskArgs());
    }
    // This check is independent of the one above, not an else branch, because one configuration
    // may implement both interfaces and then both widgets are filled.
    if (runnerAndConfigurationSettings.getConfiguration() instanceof OptionTraceConfigurationParams params) {
      TaskUIUtil.setTraceOptionFromRunConfiguration(params, myEnableTrace);
    }
  }

  @Override
  public JComponent getContentPane() {
    return myContentPane;
  }

  @Override
  public void applyToConfiguration(@NotNull AbstractRubyRunConfiguration configuration) {
    if (configuration instanceof TaskRunConfigurationParams params) {
      applyTaskArgs(params, myTaskArguments);
    }
    // As in initBeforeShow, both checks run, so a configuration implementing both interfaces
    // receives both the arguments and the trace flag.
    if (configuration instanceof OptionTraceConfigurationParams params) {
      TaskUIUtil.applyTraceOptionInfo(params, myEnableTrace);
    }
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myTaskArguments;
  }

  /**
   * The field's text, trimmed, becomes the task arguments.
   */
  public static void applyTaskArgs(@NotNull TaskRunConfigurationParams configuration, @NotNull JTextField taskArguments) {
    // For example, "  foo bar  " is stored as "foo bar".
    configuration.setTaskArgs(taskArguments.getText().trim());
  }
}
