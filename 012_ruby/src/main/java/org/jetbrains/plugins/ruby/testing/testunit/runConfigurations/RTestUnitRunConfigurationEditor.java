/*
 * Shows the Test::Unit and Minitest options of a run configuration as a two-column form of labels
 * and text fields. The constructor adds the rows and then loads the given configuration into them.
 * applyEditorTo writes the fields back, trimming every field except runner options, and
 * createEditor returns the same panel each time.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The Test::Unit/Minitest options of a run configuration: tests folder and mask, test script, test method filter and
 * runner options.
 */
final class RTestUnitRunConfigurationEditor extends SettingsEditor<RTestUnitRunConfiguration> {
  private final JTextField myTestsFolder = new JTextField();
  private final JTextField myTestFileMask = new JTextField();
  private final JTextField myTestScript = new JTextField();
  private final JTextField myTestMethodFilter = new JTextField();
  private final JTextField myRunnerOptions = new JTextField();
  /**
   * Zero rows lets the grid grow; each addRow adds a label cell and then a field cell.
   */
  private final JPanel myPanel = new JPanel(new GridLayout(0, 2));

  RTestUnitRunConfigurationEditor(@NotNull Project project, @NotNull RTestUnitRunConfiguration configuration) {
    addRow("Tests folder", myTestsFolder);
    addRow("File mask", myTestFileMask);
    addRow("Test script", myTestScript);
    addRow("Test method filter", myTestMethodFilter);
    addRow("Runner options", myRunnerOptions);
    // The text fields are created by their field initializers, so they can be filled here, before
    // the platform makes any reset call of its own.
    resetEditorFrom(configuration);
  }

  private void addRow(@NotNull String label, @NotNull JComponent component) {
    myPanel.add(new JLabel(label));
    myPanel.add(component);
  }

  @Override
  protected void resetEditorFrom(@NotNull RTestUnitRunConfiguration configuration) {
    myTestsFolder.setText(configuration.getTestsFolderPath());
    myTestFileMask.setText(configuration.getTestFileMask());
    myTestScript.setText(configuration.getTestScriptPath());
    myTestMethodFilter.setText(configuration.getTestMethodFilter());
    myRunnerOptions.setText(configuration.getRunnerOptions());
  }

  @Override
  protected void applyEditorTo(@NotNull RTestUnitRunConfiguration configuration) {
    configuration.setTestsFolderPath(myTestsFolder.getText().trim());
    configuration.setTestFileMask(myTestFileMask.getText().trim());
    configuration.setTestScriptPath(myTestScript.getText().trim());
    // Trimmed so that surrounding spaces do not become part of the method filter; runner options
    // on the next line keep theirs.
    configuration.setTestMethodFilter(myTestMethodFilter.getText().trim());
    configuration.setRunnerOptions(myRunnerOptions.getText());
  }

  @Override
  protected @NotNull JComponent createEditor() {
    // Returns the panel built in the constructor, which holds the fields that reset and apply use.
    return myPanel;
  }
}
