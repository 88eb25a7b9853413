package org.jetbrains.plugins.ruby.tasks.rake.task;

import com.intellij.execution.RunnerAndConfigurationSettings;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

/**
 * The options a task action asks for before running the task, put into its run configuration.
 */
public abstract class RakeActionPanel {
  /**
   * Fills the panel from the task's existing run configuration, if it has one.
   */
  public abstract void initBeforeShow(@Nullable RunnerAndConfigurationSettings runnerAndConfigurationSettings);

  /**
   * The component shown in the middle of the dialog.
   */
  public abstract JComponent getContentPane();

  /**
   * Writes the panel's values into the configuration that is about to run.
   */
  public abstract void applyToConfiguration(@NotNull AbstractRubyRunConfiguration configuration);

  /**
   * The component that gets focus when the dialog opens.
   */
  public abstract JComponent getPreferredFocusedComponent();
}
