package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import java.awt.GridLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The rake options of a run configuration: task, arguments, and rake's trace, dry-run and
 * prerequisites flags.
 */
public final class RakeRunConfigurationEditor extends SettingsEditor<RakeRunConfiguration> {
  private final JTextField myTaskName = new JTextField();
  private final JTextField myTaskArgs = new JTextField();
  private final JCheckBox myTrace = new JCheckBox("--trace");
  private final JCheckBox myDryrun = new JCheckBox("--dry-run");
  private final JCheckBox myPrereqs = new JCheckBox("--prereqs");
  private final JPanel myPanel = new JPanel(new GridLayout(0, 2));

  public RakeRunConfigurationEditor(@NotNull Project project, @NotNull RakeRunConfiguration configuration) {
    myPanel.add(new JLabel("Task"));
    myPanel.add(myTaskName);
    myPanel.add(new JLabel("Arguments"));
    myPanel.add(myTaskArgs);
    myPanel.add(myTrace);
    myPanel.add(myDryrun);
    myPanel.add(myPrereqs);
  }

  @Override
  protected void resetEditorFrom(@NotNull RakeRunConfiguration configuration) {
    myTaskName.setText(configuration.getTaskName());
    myTaskArgs.setText(configuration.getTaskArgs());
    myTrace.setSelected(configuration.isOptionTraceEnabled());
    myDryrun.setSelected(configuration.isOptionDryrunEnabled());
    myPrereqs.setSelected(configuration.isOptionPrereqsEnabled());
  }

  @Override
  protected void applyEditorTo(@NotNull RakeRunConfiguration configuration) {
    configuration.setTaskName(myTaskName.getText().trim());
    configuration.setTaskArgs(myTaskArgs.getText().trim());
    configuration.setOptionTrace(myTrace.isSelected());
    configuration.setOptionDryrun(myDryrun.isSelected());
    configuration.setOptionPrereqs(myPrereqs.isSelected());
  }

  @Override
  protected @NotNull JComponent createEditor() {
    return myPanel;
  }
}
