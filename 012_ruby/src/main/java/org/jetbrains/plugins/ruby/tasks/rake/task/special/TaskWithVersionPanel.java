/*
 * Builds the options form of a Rake migration task as a one-column grid with these rows: a
 * description label, a Rails environment combo box, either a step field (db:rollback) or a
 * migration version combo box, and a trace check box. The constructor decides which of the two
 * optional controls exists, and exactly one of them is non-null for the panel's whole life.
 * initBeforeShow copies values from an existing Rake run configuration into the controls.
 * applyToConfiguration writes them back into the configuration's environment map and trace option,
 * using TaskUIUtil helpers for each control.
 */
package org.jetbrains.plugins.ruby.tasks.rake.task.special;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBLabel;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.OptionTraceConfigurationParams;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeActionPanel;

/**
 * Options of a Rails migration task: the Rails environment, the migration to go to (VERSION) or,
 * for a rollback, the number of steps (STEP), and the trace flag.
 */
public class TaskWithVersionPanel extends RakeActionPanel {
  /**
   * GridLayout(0, 1) gives a single column with one row per component, so the rows appear in the
   * order of the add calls in the constructor.
   */
  private final JPanel myContentPane = new JPanel(new GridLayout(0, 1));
  private final JComboBox<Object> myRailsEnvironmentCB = new JComboBox<>();
  /**
   * Null exactly when the task is db:rollback; methods test this field to tell which mode the
   * panel is in.
   */
  private final @Nullable JComboBox<Object> myRailsDBVersionCB;
  /**
   * Non-null only for db:rollback, the counterpart of the version combo box.
   */
  private final @Nullable JTextField myRailsDBStepTF;
  private final JCheckBox myEnableTrace = new JCheckBox("--trace");

  public TaskWithVersionPanel(@NotNull RakeTaskEntity task, @Nullable VirtualFile fileContext, @NotNull Module module) {
    String taskName = task.getName();
    JBLabel descriptionLabel = new JBLabel();
    TaskUIUtil.initTaskDescLabel_Component(task.getDescription(), descriptionLabel);
    TaskUIUtil.initRailsEnvsCB_Component(taskName, myRailsEnvironmentCB, module);
    myContentPane.add(descriptionLabel);
    // Description and environment are added before the branch so they stay the top two rows in
    // both modes.
    myContentPane.add(myRailsEnvironmentCB);
    // A rollback counts steps back; the other migration tasks go to a migration version.
    if ("db:rollback".equals(taskName)) {
      // A final field must be assigned on every path, so the unused control is set to null
      // explicitly.
      myRailsDBVersionCB = null;
      myRailsDBStepTF = new JTextField();
      TaskUIUtil.initRailsDBStepTF_Component(myRailsDBStepTF);
      myContentPane.add(myRailsDBStepTF);
    }
    else {
      myRailsDBStepTF = null;
      myRailsDBVersionCB = new JComboBox<>();
      TaskUIUtil.initRailsDBVersionCB_Component(module, taskName, fileContext, myRailsDBVersionCB);
      myContentPane.add(myRailsDBVersionCB);
    }
    myContentPane.add(myEnableTrace);
    // Runs after every row has been added, so the size limits apply to the complete pane.
    TaskUIUtil.setPanelSizeRestrictions(task.getDescription(), descriptionLabel, myContentPane);
  }

  @Override
  public void initBeforeShow(@Nullable RunnerAndConfigurationSettings runnerAndConfigurationSettings) {
    // With no settings, or settings of a run configuration that is not a Rake one, the controls
    // keep the values the constructor gave them.
    if (runnerAndConfigurationSettings == null ||
        !(runnerAndConfigurationSettings.getConfiguration() instanceof RakeRunConfiguration configuration)) {
      return;
    }
    // In version mode one helper sets both the version and the environment; in rollback mode the
    // environment and the step are set by separate calls.
    if (myRailsDBVersionCB != null) {
      TaskUIUtil.preselectVersionAndSetEnvironmentFrom(configuration, myRailsDBVersionCB, myRailsEnvironmentCB);
    }
    else {
      TaskUIUtil.setEnvFromRunConfiguration(configuration, myRailsEnvironmentCB);
      if (myRailsDBStepTF != null) TaskUIUtil.preselectStepFromConfiguration(configuration, myRailsDBStepTF);
    }
    TaskUIUtil.setTraceOptionFromRunConfiguration(configuration, myEnableTrace);
  }

  @Override
  public JComponent getContentPane() {
    return myContentPane;
  }

  @Override
  public void applyToConfiguration(@NotNull AbstractRubyRunConfiguration configuration) {
    // Works on a copy of the configuration's environment map so the helpers can add or replace
    // entries, and setEnvs stores the result in one step.
    Map<String, String> envs = new HashMap<>(configuration.getEnvs());
    TaskUIUtil.applyTaskEnvironmentInfo(envs, myRailsEnvironmentCB);
    // One of the two controls is always null here; both helpers are called with whichever control
    // exists or with null.
    TaskUIUtil.applyMigrationVersionInfo(envs, myRailsDBVersionCB);
    TaskUIUtil.applyMigrationStepInfo(envs, myRailsDBStepTF);
    configuration.setEnvs(envs);
    // Only configurations that carry trace parameters get the --trace choice; others receive just
    // the environment entries.
    if (configuration instanceof OptionTraceConfigurationParams params) {
      TaskUIUtil.applyTraceOptionInfo(params, myEnableTrace);
    }
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    // In rollback mode focus goes to the environment combo box, not to the step field.
    return myRailsDBVersionCB != null ? myRailsDBVersionCB : myRailsEnvironmentCB;
  }
}
