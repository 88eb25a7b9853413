/*
 * Shows the RSpec options of a run configuration as a two-column form of labelled fields and
 * copies values between that form and the configuration. The constructor fills the panel once.
 * resetEditorFrom loads each field from the configuration's getters, and applyEditorTo writes each
 * field back through the matching setter. createEditor returns that same panel every time. On
 * apply, the folder, mask and path fields are trimmed, while line ids, example names and runner
 * options are stored exactly as typed.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.openapi.options.SettingsEditor;

import java.awt.GridLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The RSpec options of a run configuration: spec folder and mask, spec file with its line or
 * example ids, example names, runner options, a custom runner and the backtrace flag.
 */
final class RSpecRunConfigurationEditor extends SettingsEditor<RSpecRunConfiguration> {
  private final JTextField myTestsFolder = new JTextField();
  private final JTextField myTestFileMask = new JTextField();
  private final JTextField myTestScript = new JTextField();
  private final JTextField myLineNumberOrExampleIDs = new JTextField();
  private final JTextField myExampleNames = new JTextField();
  private final JCheckBox myUseExampleMatches = new JCheckBox("--example-matches");
  private final JTextField myRunnerOptions = new JTextField();
  private final JCheckBox myUseCustomRunner = new JCheckBox();
  private final JTextField myCustomRunnerPath = new JTextField();
  private final JCheckBox myBacktrace = new JCheckBox("--backtrace");
  /**
   * Zero rows lets the grid grow as rows are added, and two columns give one label cell and one
   * component cell per addRow call.
   */
  private final JPanel myPanel = new JPanel(new GridLayout(0, 2));

  RSpecRunConfigurationEditor() {
    addRow("Specs folder", myTestsFolder);
    addRow("File mask", myTestFileMask);
    addRow("Spec script", myTestScript);
    addRow("Line or example ids", myLineNumberOrExampleIDs);
    addRow("Example names", myExampleNames);
    // The empty label fills the left cell so the checkbox lands in the right column; without it,
    // every later row would shift by one cell.
    addRow("", myUseExampleMatches);
    addRow("Runner options", myRunnerOptions);
    addRow("Custom runner", myUseCustomRunner);
    addRow("Custom runner path", myCustomRunnerPath);
    addRow("", myBacktrace);
  }

  /**
   * Adds exactly two cells, so the order of calls in the constructor is the order of rows on
   * screen.
   */
  private void addRow(@NotNull String label, @NotNull JComponent component) {
    myPanel.add(new JLabel(label));
    myPanel.add(component);
  }

  @Override
  protected void resetEditorFrom(@NotNull RSpecRunConfiguration configuration) {
    myTestsFolder.setText(configuration.getTestsFolderPath());
    myTestFileMask.setText(configuration.getTestFileMask());
    myTestScript.setText(configuration.getTestScriptPath());
    myLineNumberOrExampleIDs.setText(configuration.getLineNumberOrExampleIDs());
    myExampleNames.setText(configuration.getExampleNamesFilter());
    myUseExampleMatches.setSelected(configuration.getUseExampleMatches());
    myRunnerOptions.setText(configuration.getRunnerOptions());
    myUseCustomRunner.setSelected(configuration.shouldUseCustomSpecRunner());
    myCustomRunnerPath.setText(configuration.getCustomSpecsRunnerPath());
    myBacktrace.setSelected(configuration.isBacktraceEnabled());
  }

  @Override
  protected void applyEditorTo(@NotNull RSpecRunConfiguration configuration) {
    // Trimmed so that spaces around a path or mask are not stored with it.
    configuration.setTestsFolderPath(myTestsFolder.getText().trim());
    configuration.setTestFileMask(myTestFileMask.getText().trim());
    configuration.setTestScriptPath(myTestScript.getText().trim());
    // Line ids, example names and runner options are not trimmed; their text is kept exactly as
    // entered.
    configuration.setLineNumberOrExampleIDs(myLineNumberOrExampleIDs.getText());
    configuration.setExampleNamesFilter(myExampleNames.getText());
    configuration.setUseExampleMatches(myUseExampleMatches.isSelected());
    configuration.setRunnerOptions(myRunnerOptions.getText());
    configuration.setShouldUseCustomSpecRunner(myUseCustomRunner.isSelected());
    configuration.setCustomSpecsRunnerPath(myCustomRunnerPath.getText().trim());
    configuration.setBacktraceEnabled(myBacktrace.isSelected());
  }

  /**
   * Returns the panel built in the constructor rather than a new one, so the components shown are
   * the same ones that reset and apply read and write.
   */
  @Override
  protected @NotNull JComponent createEditor() {
    return myPanel;
  }
}
