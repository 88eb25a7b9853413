/*
 * Modal dialog that asks for extra command-line arguments before a `bundle` subcommand runs. The
 * constructor sets the title, then calls `init`, which builds the panel through
 * `createCenterPanel` and assigns the editor field; `getAdditionalArguments` therefore works only
 * after construction. The editor starts with the arguments last saved for this subcommand in
 * `BundlerAdditionalOptionsStorage`. OK saves the new text there, logs usage and closes the dialog
 * with OK, after which the caller reads `getAdditionalArguments`.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.RawCommandLineEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;
import org.jetbrains.plugins.ruby.statistic.BundlerActionArgsNotEmptyCollector;

public class BundlerAdditionalOptionsDialog extends DialogWrapper {
  private RawCommandLineEditor scriptArgsEditor;
  private final @NotNull Project myProject;
  private final BundlerActionType myActionType;

  protected BundlerAdditionalOptionsDialog(@NotNull final Project project, @NotNull Module module, BundlerActionType actionType) {
    super(project);
    myProject = project;
    myActionType = actionType;
    // In a multi-module project the title also carries the module name.
    if (RModuleUtil.getInstance().isInMultiProject(module)) {
      setTitle(RBundle.message("bundler.cmd.options.dialog.title.ex",
                               StringUtil.capitalize(myActionType.getCommand()),
                               module.getName()));
    } else {
      setTitle(RBundle.message("bundler.cmd.options.dialog.title",
                               StringUtil.capitalize(myActionType.getCommand())));
    }
    setOKButtonText(RBundle.message("bundler.action.run"));

    // Must follow the title and button setup; it triggers `createCenterPanel`, which assigns
    // `scriptArgsEditor`.
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel mainPanel = new JPanel(new BorderLayout());
    // `createRawEditorComponent` returns the labelled wrapper and hands the inner editor back
    // through this Ref.
    Ref<RawCommandLineEditor> scriptArgsEditorWrapper = new Ref<>();

    String text = RBundle.message("bundler.cmd.options.dialog.additional.cmdline.parameters", myActionType.getCommand());
    LabeledComponent<RawCommandLineEditor> editorComponent =
      RunConfigurationUIUtil.createRawEditorComponent(scriptArgsEditorWrapper, text);
    scriptArgsEditor = scriptArgsEditorWrapper.get();
    BundlerAdditionalOptionsStorage bundlerAdditionalOptionsStorage = BundlerAdditionalOptionsStorage.getInstance(myProject);
    // Pre-fills the text remembered for this subcommand; the map is keyed by the command word,
    // e.g. "install".
    scriptArgsEditor.setText(bundlerAdditionalOptionsStorage.options.get(myActionType.getCommand()));
    scriptArgsEditor.setMinimumSize(new Dimension(350, -1));
    mainPanel.add(editorComponent, BorderLayout.NORTH);

    JCheckBox rememberChoiceCheckbox = new JCheckBox(RBundle.message("bundler.additional.options.dialog.remember.choice"));
    // Writes to `BundlerService` on each state change, not on OK. Selecting the box snapshots the
    // current editor text as the defaults; clearing it only turns the reuse flag off.
    rememberChoiceCheckbox.addChangeListener(e -> {
      boolean rememberChoice = rememberChoiceCheckbox.isSelected();
      BundlerService.getInstance(myProject).setUseDefaultArguments(rememberChoice);
      if (rememberChoice) {
        BundlerService.getInstance(myProject).setDefaultArguments(scriptArgsEditor.getText());
      }
    });

    // Added without a constraint, so `BorderLayout` places the checkbox in the center, below the
    // editor in the north.
    mainPanel.add(rememberChoiceCheckbox);
    return mainPanel;
  }

  @Override
  protected void doOKAction() {
    // Saved before `super.doOKAction` closes the dialog, so the next dialog for the same
    // subcommand starts with this text.
    BundlerAdditionalOptionsStorage.getInstance(myProject).options.put(myActionType.getCommand(), getAdditionalArguments());

    BundlerActionArgsNotEmptyCollector.logBundlerActionDialogExecuted(myActionType, getAdditionalArguments().isEmpty());

    super.doOKAction();
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return scriptArgsEditor.getTextField();
  }

  public String getAdditionalArguments() {
    return scriptArgsEditor.getText();
  }
}
