/*
 * Builds the single-field Swing panel where the before-run Rake task command is typed, with
 * completion over the module's Rake tasks. The constructor runs setupUI, which first calls
 * createUIComponents to get the labeled field and its completion provider from
 * RakeRunConfigurationEditor. It then lays the labeled field out in a one-cell grid. Only after
 * that is the initial command copied into the field. The dialog reads the result through
 * getTaskFullCmd and focuses the text field through getPreferredFocusedComponent.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.beforeRun;

import com.intellij.DynamicBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.TextFieldWithAutoCompletionListProvider;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfigurationEditor;

public final class RakeBeforeRunSettingsPanel implements PanelWithAnchor, Disposable {
  /**
   * Labeled wrapper around myTaskFullCmd; this is what goes into the grid and what receives the
   * anchor.
   */
  private LabeledComponent<TextFieldWithAutoCompletion> myTaskFullCmdComponent;
  private JPanel myContentPane;
  private JComponent anchor;
  /**
   * Text field inside myTaskFullCmdComponent, handed back through a Ref by
   * createRakeTaskNamesComponent.
   */
  private TextFieldWithAutoCompletion myTaskFullCmd;
  @NotNull private final Project myProject;
  @Nullable private final Module myModule;
  private TextFieldWithAutoCompletionListProvider<RakeTaskEntity> myCompletionListProvider;

  public RakeBeforeRunSettingsPanel(@NotNull Project project, @Nullable Module module, @Nullable String taskFullCmd) {
    myProject = project;
    myModule = module;
    // setupUI must run before the text is set, since myTaskFullCmd is only assigned inside
    // createUIComponents.
    setupUI();
    // A null or empty initial command leaves the field as the factory created it.
    if (!StringUtil.isEmpty(taskFullCmd)) {
      myTaskFullCmd.setText(taskFullCmd);
    }
  }

  public String getTaskFullCmd() {
    // Trims surrounding whitespace, so " db:migrate " is returned as "db:migrate" and a blank
    // field gives an empty string.
    return myTaskFullCmd.getText().trim();
  }

  private void createUIComponents() {
    Ref<TextFieldWithAutoCompletion> textFieldWithAutoCompletionRef = new Ref<>();
    Ref<TextFieldWithAutoCompletionListProvider<RakeTaskEntity>> completionProviderRef = new Ref<>();
    // Besides the labeled component it returns, the factory fills the two Refs with the inner text
    // field and the completion provider.
    myTaskFullCmdComponent = RakeRunConfigurationEditor.createRakeTaskNamesComponent(myProject, textFieldWithAutoCompletionRef, completionProviderRef);
    myCompletionListProvider = completionProviderRef.get();
    myTaskFullCmd = textFieldWithAutoCompletionRef.get();
    // Points the completion list at the tasks of myModule, which may be null.
    RakeRunConfigurationEditor.updateTasksListOnModuleChanged(myModule, myCompletionListProvider);
  }

  public JPanel getContentPane() {
    return myContentPane;
  }

  public JComponent getAnchor() {
    return anchor;
  }

  public void setAnchor(@Nullable JComponent anchor) {
    this.anchor = anchor;
    // Forwards the anchor to the labeled component so its label lines up with other anchored
    // components.
    myTaskFullCmdComponent.setAnchor(anchor);
  }

  public JComponent getPreferredFocusedComponent() {
    return myTaskFullCmd;
  }

  @Override
  public void dispose() {

  }

  // Builds the panel layout: a single labeled task-name field.
  private void setupUI() {
    createUIComponents();
    JPanel panel = new JPanel();
    myContentPane = panel;
    // One row, one column, no insets; -1 keeps the default gaps.
    panel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myTaskFullCmdComponent.setLabelLocation("West");
    myTaskFullCmdComponent.setText(DynamicBundle.getBundle("messages/RBundle", RakeBeforeRunSettingsPanel.class)
                                     .getString("run.configuration.rake.task.name"));
    // Cell (0,0), centered and filling horizontally, free to grow or shrink, with a minimum width
    // of 350 pixels and an unconstrained height.
    panel.add(myTaskFullCmdComponent, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 3, new Dimension(350, -1), null, null));
  }
}
