/*
 * A dialog that asks for a Ruby interpreter path and a configurator command line, meaning a script
 * plus its arguments. The constructor builds a two-row form and then calls init(), after which the
 * DialogWrapper base uses createCenterPanel, getPreferredFocusedComponent and doValidate. Callers
 * prefill both fields with show(homePath, arguments), which joins the list into one text line, and
 * read them back through the getters, where the text is parsed with the matching
 * ParametersListUtil parser. The isReopened flag only decides which field gets focus first.
 */
package org.jetbrains.plugins.ruby.ruby.sdk.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.util.ui.FormBuilder;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class RubySdkCustomConfiguratorDialog extends DialogWrapper {

  private final @NotNull TextFieldWithBrowseButton myInterpreterPathField = new TextFieldWithBrowseButton();
  private final @NotNull RawCommandLineEditor myConfiguratorAndArgumentsEditor = new RawCommandLineEditor();

  private final @NotNull JPanel myPanel;

  private final boolean myIsReopened;

  public RubySdkCustomConfiguratorDialog(@Nullable Project project, boolean isReopened) {
    super(project, false);
    myIsReopened = isReopened;
    SdkType rubySdkType = RubySdkType.getInstance();
    myInterpreterPathField.addBrowseFolderListener(
      project,
      rubySdkType.getHomeChooserDescriptor()
        .withTitle(RBundle.message("ruby.ide.sdk.type.home.chooser.descriptor.title"))
    );
    myPanel = FormBuilder.createFormBuilder()
      .addLabeledComponent(rubySdkType.getHomeFieldLabel(), myInterpreterPathField)
      .addLabeledComponent(RBundle.message("ruby.ide.sdk.configurable.custom.configurator.dialog.editor.label"), myConfiguratorAndArgumentsEditor)
      .getPanel();
    // init() must run after myPanel is assigned, because it calls createCenterPanel, which returns
    // that field.
    init();
    setTitle(RBundle.message("ruby.ide.sdk.configurable.custom.configurator.dialog.title"));
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    myPanel.setMinimumSize(new Dimension(600, -1)); // to set proper width
    return myPanel;
  }

  @Override
  public @Nullable JComponent getPreferredFocusedComponent() {
    // On reopen the focus goes to the configurator text field; otherwise it starts on the
    // interpreter path.
    return myIsReopened ? myConfiguratorAndArgumentsEditor.getEditorField() : myInterpreterPathField;
  }

  @Override
  protected @Nullable ValidationInfo doValidate() {
    // Checks run in order and stop at the first failure, so an empty path reports only the missing
    // path even if the script is also empty; returning null lets the dialog accept.
    String interpreterPath = getInterpreterPath();
    if (StringUtilRt.isEmpty(interpreterPath)) {
      return new ValidationInfo(RBundle.message("ruby.ide.sdk.configurable.custom.configurator.dialog.no.path.specified"), myInterpreterPathField);
    }
    if (!RubySdkType.getInstance().isValidSdkHome(interpreterPath)) {
      return new ValidationInfo(RBundle.message("ruby.ide.sdk.configurable.custom.configurator.dialog.no.valid.interpreter"), myInterpreterPathField);
    }
    if (getConfiguratorAndArguments().isEmpty()) {
      return new ValidationInfo(RBundle.message("ruby.ide.sdk.configurable.custom.configurator.dialog.no.script.specified"), myConfiguratorAndArgumentsEditor);
    }
    return null;
  }

  public @NotNull @NlsSafe String getInterpreterPath() {
    return myInterpreterPathField.getText();
  }

  public @NotNull List<@NlsSafe String> getConfiguratorAndArguments() {
    // Splits on whitespace but keeps quoted groups, so setup.rb --name "a b" gives three items;
    // blank text gives an empty list, which doValidate rejects.
    return ParametersListUtil.DEFAULT_LINE_PARSER.fun(myConfiguratorAndArgumentsEditor.getText());
  }

  /**
   * Fills both fields before showing the dialog, joining the list so that quoting survives a later
   * parse.
   */
  public void show(@NotNull @NlsSafe String homePath, @NotNull List<@NlsSafe String> configuratorAndArguments) {
    myInterpreterPathField.setText(homePath);
    myConfiguratorAndArgumentsEditor.setText(ParametersListUtil.DEFAULT_LINE_JOINER.fun(configuratorAndArguments));
    show();
  }

  @Override
  protected @NonNls String getHelpId() {
    return "ruby.sdk.custom.configurator";
  }
}
