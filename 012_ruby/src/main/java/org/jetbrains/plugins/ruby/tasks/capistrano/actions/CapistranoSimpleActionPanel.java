/*
 * Builds the plain options panel for a Capistrano task that has no stages: a description label on
 * top and a single text field for task arguments. The constructor builds the Swing tree in setupUI
 * and then fills in the description. initBeforeShow copies arguments from an existing Capistrano
 * run configuration into the field, and applyToConfiguration writes the field back into a task run
 * configuration. loadLabelText turns label text containing an ampersand mnemonic marker into plain
 * text plus a mnemonic.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano.actions;

import com.intellij.DynamicBundle;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.TaskRunConfigurationParams;
import org.jetbrains.plugins.ruby.tasks.capistrano.run.configuration.CapistranoRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.capistrano.task.CapistranoTask;
import org.jetbrains.plugins.ruby.tasks.rake.task.CommonRakeActionPanel;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeActionPanel;
import org.jetbrains.plugins.ruby.tasks.rake.task.special.TaskUIUtil;

public class CapistranoSimpleActionPanel extends RakeActionPanel {
  /**
   * Holds the user's task arguments; applyToConfiguration reads it, and it receives the initial
   * focus.
   */
  private JTextField myTaskArguments;
  private JPanel myContentPane;
  private JBLabel myTaskDescPane;

  public CapistranoSimpleActionPanel(@NotNull CapistranoTask task) {
    // Must run first, because the two TaskUIUtil calls below use myTaskDescPane and myContentPane,
    // which stay null until setupUI assigns them.
    setupUI();

    TaskUIUtil.initTaskDescLabel_Component(task.getDescription(), myTaskDescPane);
    TaskUIUtil.setPanelSizeRestrictions(task.getDescription(), myTaskDescPane, myContentPane);
  }

  @Override
  public void initBeforeShow(@Nullable RunnerAndConfigurationSettings runnerAndConfigurationSettings) {
    if (runnerAndConfigurationSettings != null) {
      // Expects a CapistranoRunConfiguration; settings wrapping any other configuration type make
      // this cast throw. With null settings the field keeps its current text.
      final CapistranoRunConfiguration cfg = (CapistranoRunConfiguration)runnerAndConfigurationSettings.getConfiguration();
      myTaskArguments.setText(cfg.getTaskArgs());
    }
  }

  @Override
  public JComponent getContentPane() {
    return myContentPane;
  }

  @Override
  public void applyToConfiguration(@NotNull AbstractRubyRunConfiguration configuration) {
    // Configurations that do not implement TaskRunConfigurationParams are left unchanged.
    if (configuration instanceof TaskRunConfigurationParams){
      CommonRakeActionPanel.applyTaskArgs((TaskRunConfigurationParams)configuration, myTaskArguments);
    }
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
      return myTaskArguments;
  }

  // Builds the panel layout: task arguments row, an empty panel and the task description label.
  private void setupUI() {
    final JPanel contentPane = new JPanel();
    myContentPane = contentPane;
    // Four rows in one column: the description in row 0, the arguments in row 1, an empty panel in
    // row 2 and a spacer in row 3.
    contentPane.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    contentPane.add(new Spacer(), new GridConstraints(3, 0, 1, 1, 0, 2, 1, 6, null, null, null));

    final JPanel argumentsPanel = new JPanel();
    // Two rows by three columns: the label in column 0, the field spanning columns 1 and 2 of row
    // 0, and a spacer in row 1.
    argumentsPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    contentPane.add(argumentsPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));

    final JLabel argumentsLabel = new JLabel();
    // The text comes from the RBundle resource bundle under a rake message key and may contain an
    // '&' mnemonic marker, which loadLabelText strips.
    loadLabelText(argumentsLabel,
                  DynamicBundle.getBundle("messages/RBundle", CapistranoSimpleActionPanel.class)
                    .getString("rake.action.execute.task.dialog.task.args.label"));
    argumentsPanel.add(argumentsLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));

    final JTextField argumentsField = new JTextField();
    myTaskArguments = argumentsField;
    argumentsPanel.add(argumentsField,
                       new GridConstraints(0, 1, 1, 2, 8, 1, 6, 0, new Dimension(200, -1), new Dimension(250, -1), null));
    argumentsPanel.add(new Spacer(), new GridConstraints(1, 2, 1, 1, 0, 1, 6, 1, null, null, null));

    final JPanel emptyPanel = new JPanel();
    emptyPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    contentPane.add(emptyPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null));

    final JBLabel descriptionLabel = new JBLabel();
    myTaskDescPane = descriptionLabel;
    descriptionLabel.setBackground(UIManager.getColor("Panel.background"));
    descriptionLabel.setEnabled(true);
    // Placeholder only; right after setupUI the constructor passes this label to TaskUIUtil
    // together with the task description.
    descriptionLabel.setText("placeholder_text");
    contentPane.add(descriptionLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 3, null, null, null));
  }

  public JComponent $$$getRootComponent$$$() {
    // Returns the same root pane as getContentPane.
    return myContentPane;
  }

  // Sets the label text; the first '&' not followed by another '&' marks the mnemonic character.
  private void loadLabelText(JLabel label, String text) {
    final StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        // Steps past the '&' itself, so the marker is never copied unless it is doubled.
        i++;
        if (i == text.length()) {
          // A single '&' at the very end of the text is dropped.
          break;
        }
        // Only the first single '&' sets the mnemonic; for '&&' the second '&' is appended as a
        // literal. For example, '&&Run &Task' yields '&Run Task' with mnemonic 'T' at index 5.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          // The index is taken from the output length, which already excludes the removed markers,
          // so it points at the right character in the displayed text.
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
