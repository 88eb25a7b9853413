/*
 * Swing panel that collects the options shared by Rails generators: the environment, chosen from a
 * combo box, and six flag checkboxes in a left-aligned row. The constructor only builds the
 * components. initPanel must then be called to fill the environment list and restore the saved
 * checkbox states from a GeneratorOptions. getGeneratorArgs and getEnvironment read the current
 * choices to build the generator command, and saveSettings writes them back to the options. The
 * reading, restoring and saving all go through GeneratorsUtil.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsUtil;

/**
 * Common options pane for generators: the Rails environment
 * and the general generator flags.
 */
public class GeneratorsOptionsPane extends JPanel {
  private final JCheckBox myPretendCheckBox;
  private final JCheckBox myForceCheckBox;
  private final JCheckBox mySkipCheckBox;
  private final JCheckBox myBacktraceCheckBox;
  private final JCheckBox mySVNCheckBox;
  private final JCheckBox myGITCheckBox;
  /**
   * Stays empty until initPanel sets its model.
   */
  private final ComboBox myEnvironment;

  public GeneratorsOptionsPane() {
    super(new BorderLayout());

    // Environment
    myEnvironment = new ComboBox();
    // The environment label sits to the left of the combo box.
    final LabeledComponent<ComboBox> environment = new LabeledComponent<>();
    environment.setText(RBundle.message("rake.action.execute.task.dialog.rails.env.label"));
    environment.setLabelLocation(BorderLayout.WEST);
    environment.setComponent(myEnvironment);

    // Arguments part
    final JPanel args = new JPanel(new FlowLayout(FlowLayout.LEFT));

    // Pretend
    myPretendCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.pretend.text"));
    myPretendCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.pretend.tooltip"));
    args.add(myPretendCheckBox);

    // Force
    myForceCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.force.text"));
    myForceCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.force.tooltip"));
    args.add(myForceCheckBox);

    // Skip
    mySkipCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.skip.text"));
    mySkipCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.skip.tooltip"));
    args.add(mySkipCheckBox);

    // Backtrace
    myBacktraceCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.backtrace.text"));
    myBacktraceCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.backtrace.tooltip"));
    args.add(myBacktraceCheckBox);

    // SVN
    mySVNCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.svn.text"));
    mySVNCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.svn.tooltip"));
    args.add(mySVNCheckBox);

    // GIT
    myGITCheckBox = new JCheckBox(RBundle.message("dialog.generate.common.checkBox.git.text"));
    myGITCheckBox.setToolTipText(RBundle.message("dialog.generate.common.checkBox.git.tooltip"));
    args.add(myGITCheckBox);

    // Environment row on top and flag row below, both inside the BorderLayout set in the
    // constructor.
    add(environment, BorderLayout.NORTH);
    add(args, BorderLayout.SOUTH);
  }

  /**
   * Replaces the combo model with the module's environments on each call, then sets the checkboxes
   * and the environment from the saved options.
   */
  public void initPanel(final @NotNull GeneratorOptions options,
                        final @NotNull Module module) {
    myEnvironment.setModel(new DefaultComboBoxModel<>(RailsUtil.getAllEnvironments(module)));
    GeneratorsUtil.initOptionsCheckBoxes(
      myPretendCheckBox, myForceCheckBox, mySkipCheckBox, myBacktraceCheckBox,
      mySVNCheckBox, myGITCheckBox, myEnvironment,
      options
    );
  }

  /**
   * The checkboxes are passed here with backtrace first, an order unlike the other GeneratorsUtil
   * calls, so any edit must follow the parameter order of calcGeneralOptionsString.
   */
  public @NotNull String getGeneratorArgs() {
    return GeneratorsUtil.calcGeneralOptionsString(
      myBacktraceCheckBox,
      myForceCheckBox,
      myPretendCheckBox,
      mySkipCheckBox,
      mySVNCheckBox,
      myGITCheckBox
    );
  }

  /**
   * Copies the current checkbox states and the environment into options for the given project.
   */
  public void saveSettings(Project project, GeneratorOptions options) {
    GeneratorsUtil.saveSettings(
      myPretendCheckBox, myForceCheckBox, mySkipCheckBox,
      myBacktraceCheckBox, mySVNCheckBox, myGITCheckBox,
      myEnvironment, options, project
    );
  }

  public @NotNull String getEnvironment() {
    final String env = (String) myEnvironment.getSelectedItem();
    // With nothing selected, as before initPanel or with an empty list, the result is
    // "development" rather than null or an empty string.
    return StringUtil.isEmpty(env) ? "development" : env;
  }
}
