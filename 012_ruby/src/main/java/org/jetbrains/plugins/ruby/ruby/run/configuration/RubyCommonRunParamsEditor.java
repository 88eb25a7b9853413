/*
 * Holds the fields every Ruby run configuration editor shares and copies them between a
 * configuration and the panel. The constructor lays out label and field pairs in a two-column grid
 * and then fills them through resetEditorFrom. applyEditorTo writes the values back trimmed, so
 * these two calls are the round trip the owning settings editor drives.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.RawCommandLineEditor;

import java.awt.GridLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The part of a Ruby run configuration editor that edits the settings all of them share:
 * interpreter arguments, working directory and whether the parent environment is passed on.
 */
public class RubyCommonRunParamsEditor implements PanelWithAnchor {
  /**
   * Zero rows and two columns: cells fill row by row, so each label must be added right before its
   * field. The checkbox takes the left cell of the third row.
   */
  private final JPanel myMainPanel = new JPanel(new GridLayout(0, 2));
  private final JLabel myRubyArgsLabel = new JLabel("Ruby arguments:");
  private final RawCommandLineEditor myRubyArgs = new RawCommandLineEditor();
  private final JLabel myWorkDirLabel = new JLabel("Working directory:");
  private final JTextField myWorkDir = new JTextField();
  private final JCheckBox myPassParentEnvs = new JCheckBox("Include parent environment variables");
  /**
   * Starts as the arguments label; setAnchor only replaces this stored reference.
   */
  private JComponent myAnchor = myRubyArgsLabel;

  public RubyCommonRunParamsEditor(@NotNull AbstractRubyRunConfiguration<?> configuration) {
    myMainPanel.add(myRubyArgsLabel);
    myMainPanel.add(myRubyArgs);
    myMainPanel.add(myWorkDirLabel);
    myMainPanel.add(myWorkDir);
    myMainPanel.add(myPassParentEnvs);
    // Filling the fields here means the panel shows the configuration's values even before the
    // owning editor calls resetEditorFrom.
    resetEditorFrom(configuration);
  }

  @NotNull
  public JPanel getMainPanel() {
    return myMainPanel;
  }

  public void setWorkDirVisible(boolean visible) {
    myWorkDirLabel.setVisible(visible);
    myWorkDir.setVisible(visible);
  }

  public void resetEditorFrom(@NotNull AbstractRubyRunConfiguration<?> configuration) {
    // The arguments are shown as the parameter list's single string and come back as plain text,
    // trimmed, in applyEditorTo.
    myRubyArgs.setText(configuration.getRubyArgs().getParametersString());
    myWorkDir.setText(configuration.getWorkingDirectory());
    myPassParentEnvs.setSelected(configuration.isPassParentEnvs());
  }

  public void applyEditorTo(@NotNull AbstractRubyRunConfiguration<?> configuration) {
    configuration.setRubyArgs(myRubyArgs.getText().trim());
    configuration.setWorkingDirectory(myWorkDir.getText().trim());
    configuration.setPassParentEnvs(myPassParentEnvs.isSelected());
  }

  @Override
  public JComponent getAnchor() {
    return myAnchor;
  }

  @Override
  public void setAnchor(JComponent anchor) {
    myAnchor = anchor;
  }
}
