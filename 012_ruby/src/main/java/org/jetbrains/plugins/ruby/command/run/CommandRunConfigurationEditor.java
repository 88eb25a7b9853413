/*
 * Edits a gem command run configuration in a form with three fields for the gem, the executable
 * and the arguments, placed above the Ruby settings panel of RubyCommonRunParamsEditor.
 * resetEditorFrom copies a configuration into the fields and applyEditorTo copies the fields back.
 * Each of the two methods handles its own three fields first and then passes the same
 * configuration to the common editor.
 */
package org.jetbrains.plugins.ruby.command.run;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.ui.RawCommandLineEditor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor;

/**
 * Edits the gem, executable and arguments of a gem command configuration, and the settings every
 * Ruby configuration has.
 */
final class CommandRunConfigurationEditor extends SettingsEditor<CommandRunConfiguration> {
  private final JTextField myGemName = new JTextField();
  private final JTextField myExecutableName = new JTextField();
  private final RawCommandLineEditor myArguments = new RawCommandLineEditor();
  /**
   * Covers the settings every Ruby configuration shares and is built from the edited
   * configuration; createEditor puts its panel under the command fields.
   */
  private final RubyCommonRunParamsEditor myCommonEditor;

  CommandRunConfigurationEditor(@NotNull Project project, @NotNull CommandRunConfiguration configuration) {
    myCommonEditor = new RubyCommonRunParamsEditor(configuration);
  }

  @Override
  protected void resetEditorFrom(CommandRunConfiguration configuration) {
    myGemName.setText(configuration.getGemName());
    myExecutableName.setText(configuration.getExecutableName());
    myArguments.setText(configuration.getExecutableArguments());
    myCommonEditor.resetEditorFrom(configuration);
  }

  @Override
  protected void applyEditorTo(CommandRunConfiguration configuration) {
    // Gem and executable names are trimmed, so " rake " is stored as "rake". The arguments are
    // stored exactly as typed.
    configuration.setGemName(myGemName.getText().trim());
    configuration.setExecutableName(myExecutableName.getText().trim());
    configuration.setExecutableArguments(myArguments.getText());
    myCommonEditor.applyEditorTo(configuration);
  }

  @Override
  protected JComponent createEditor() {
    // Zero rows with two columns lets the grid add a row for each label and field pair, which
    // gives three rows here.
    JPanel command = new JPanel(new GridLayout(0, 2));
    command.add(new JLabel("Gem:"));
    command.add(myGemName);
    command.add(new JLabel("Executable:"));
    command.add(myExecutableName);
    command.add(new JLabel("Arguments:"));
    command.add(myArguments);
    // The command fields go north at their preferred height, and the common panel fills the rest
    // of the center.
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(command, BorderLayout.NORTH);
    panel.add(myCommonEditor.getMainPanel(), BorderLayout.CENTER);
    return panel;
  }
}
