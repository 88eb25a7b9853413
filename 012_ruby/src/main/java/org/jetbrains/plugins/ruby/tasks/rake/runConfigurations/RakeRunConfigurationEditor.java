/*
 * Edits a rake run configuration through a two-column grid of text fields and checkboxes.
 * resetEditorFrom copies the configuration's task, arguments and three flags into the widgets, and
 * applyEditorTo writes them back, trimming the text. Two static helpers serve other forms. One
 * builds a labelled field that completes rake task names and hands its field and completion
 * provider back through refs. The other refills that provider with a module's tasks whenever the
 * module changes.
 */
package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.TextFieldWithAutoCompletionListProvider;

import java.awt.GridLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import kotlin.sequences.SequencesKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rake.workspace.storage.ExtensionsKt;
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity;

import java.util.List;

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
  /**
   * Zero rows and two columns lets the grid add rows as needed. The seven components added below
   * fill it as: Task label and field, Arguments label and field, --trace and --dry-run, then
   * --prereqs alone in the last row.
   */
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
    // Surrounding spaces typed into either field never reach the stored task name or arguments,
    // and a field of spaces only stores empty text.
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

  /** A field completing the names of rake tasks, with its label; the field and its task list go to the refs. */
  public static @NotNull LabeledComponent<TextFieldWithAutoCompletion> createRakeTaskNamesComponent(
    @NotNull Project project,
    @NotNull Ref<? super TextFieldWithAutoCompletion> fieldRef,
    @NotNull Ref<? super TextFieldWithAutoCompletionListProvider<RakeTaskEntity>> providerRef) {
    // The provider starts with no items until updateTasksListOnModuleChanged supplies them.
    // getLookupString makes each entity's task name the text that completion matches and inserts.
    TextFieldWithAutoCompletionListProvider<RakeTaskEntity> provider = new TextFieldWithAutoCompletionListProvider<>(null) {
      @Override
      protected String getLookupString(RakeTaskEntity task) {
        return task.getName();
      }
    };
    TextFieldWithAutoCompletion<RakeTaskEntity> field = new TextFieldWithAutoCompletion<>(project, provider, true, null);
    // The returned component exposes only the field, so the caller gets the field and the provider
    // through the refs. It needs the provider later to call updateTasksListOnModuleChanged.
    fieldRef.set(field);
    providerRef.set(provider);
    // No label text is set here, so it is up to the caller.
    LabeledComponent<TextFieldWithAutoCompletion> component = new LabeledComponent<>();
    component.setComponent(field);
    return component;
  }

  /** The task list completes the tasks of the module: none without one. */
  public static void updateTasksListOnModuleChanged(@Nullable Module module,
                                                    @NotNull TextFieldWithAutoCompletionListProvider<RakeTaskEntity> provider) {
    // With no module the list is emptied rather than keeping the previous module's tasks.
    // Otherwise the module's rake task sequence is collected into a list.
    List<RakeTaskEntity> tasks = module == null ? List.of() : SequencesKt.toList(ExtensionsKt.getRakeTasks(module));
    provider.setItems(tasks);
  }
}
