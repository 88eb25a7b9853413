/*
 * Edits a Capistrano run configuration's task name, arguments and stage as three plain text fields
 * in a three-row grid. resetEditorFrom copies the configuration's values into the fields, and
 * applyEditorTo writes them back trimmed.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano.run.configuration;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import java.awt.GridLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The Capistrano options of a run configuration: task, task arguments and stage.
 */
final class CapistranoRunConfigurationEditor extends SettingsEditor<CapistranoRunConfiguration> {
  private final JTextField myTaskName = new JTextField();
  private final JTextField myTaskArgs = new JTextField();
  private final JTextField myStage = new JTextField();
  private final JPanel myPanel = new JPanel(new GridLayout(3, 2));

  CapistranoRunConfigurationEditor(@NotNull Project project, @NotNull CapistranoRunConfiguration configuration) {
    // Label and field are added in pairs because GridLayout fills each row left to right.
    myPanel.add(new JLabel("Task"));
    myPanel.add(myTaskName);
    myPanel.add(new JLabel("Arguments"));
    myPanel.add(myTaskArgs);
    myPanel.add(new JLabel("Stage"));
    myPanel.add(myStage);
  }

  @Override
  protected void resetEditorFrom(@NotNull CapistranoRunConfiguration configuration) {
    myTaskName.setText(configuration.getTaskName());
    myTaskArgs.setText(configuration.getTaskArgs());
    myStage.setText(configuration.getStage());
  }

  @Override
  protected void applyEditorTo(@NotNull CapistranoRunConfiguration configuration) {
    // Each value is trimmed before it is stored, so a stage typed as " staging " is saved as
    // "staging". The stage here is free text, not picked from the module's stage list.
    configuration.setTaskName(myTaskName.getText().trim());
    configuration.setTaskArgs(myTaskArgs.getText().trim());
    configuration.setStage(myStage.getText().trim());
  }

  @Override
  protected @NotNull JComponent createEditor() {
    return myPanel;
  }
}
