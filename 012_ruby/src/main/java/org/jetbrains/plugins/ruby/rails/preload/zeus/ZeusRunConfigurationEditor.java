package org.jetbrains.plugins.ruby.rails.preload.zeus;

import com.intellij.DynamicBundle;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.TextFieldWithAutoCompletionListProvider;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import icons.RubyIcons;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;

public class ZeusRunConfigurationEditor extends SettingsEditor<ZeusRunConfiguration> implements ZeusRunConfigurationParams, PanelWithAnchor {

  @NotNull
  private final Project myProject;
  private final RubyCommonRunParamsEditor myCommonEditor;

  private JComponent myContentPane;
  private LabeledComponent myCommandComponent;
  private LabeledComponent myArgumentsComponent;
  private JPanel myCommonOptionsPanel;
  private JComponent myAnchor;
  private TextFieldWithAutoCompletion myCommandTextField;
  private RawCommandLineEditor myArgumentsEditor;

  public ZeusRunConfigurationEditor(Project project, ZeusRunConfiguration configuration) {
    myProject = project;
    $$$setupUI$$$();

    myCommonEditor = new RubyCommonRunParamsEditor(configuration);
    myCommonOptionsPanel.add(myCommonEditor.getMainPanel(), BorderLayout.CENTER);
    myCommonEditor.setWorkDirVisible(false);
    setAnchor(myCommonEditor.getAnchor());
  }

  @Override
  protected void resetEditorFrom(@NotNull ZeusRunConfiguration configuration) {
    ZeusRunConfiguration.copyParams(configuration, this);
    myCommonEditor.resetEditorFrom(configuration);
  }

  @Override
  protected void applyEditorTo(@NotNull ZeusRunConfiguration configuration) throws ConfigurationException {
    ZeusRunConfiguration.copyParams(this, configuration);
    myCommonEditor.applyEditorTo(configuration);
  }

  @NotNull
  @Override
  protected JComponent createEditor() {
    return myContentPane;
  }

  public JComponent getAnchor() {
    return myAnchor;
  }

  public void setAnchor(@Nullable JComponent anchor) {
    myAnchor = anchor;
    myCommandComponent.setAnchor(anchor);
    myArgumentsComponent.setAnchor(anchor);
    myCommonEditor.setAnchor(anchor);
  }

  private void createUIComponents() {
    Ref<TextFieldWithAutoCompletion> textFieldRef = new Ref<>();
    createCommandComponent(myProject, textFieldRef);
    myCommandTextField = textFieldRef.get();

    createArgumentsComponent();
  }

  private void createArgumentsComponent() {
    final Ref<RawCommandLineEditor> editorRef = new Ref<>();
    myArgumentsComponent = RunConfigurationUIUtil.createRawEditorComponent(editorRef,
                                                                           RBundle.message("zeus.server.run.configuration.arguments"));
    myArgumentsEditor = editorRef.get();
  }

  private void createCommandComponent(@NotNull Project project, @NotNull Ref<TextFieldWithAutoCompletion> textFieldRef) {
    myCommandComponent = new LabeledComponent();
    TextFieldWithAutoCompletionListProvider<ZeusCommandManager.ZeusCommand> commandCompletionProvider =
      new TextFieldWithAutoCompletionListProvider<ZeusCommandManager.ZeusCommand>(null) {

        @Override
        protected Icon getIcon(@NotNull ZeusCommandManager.ZeusCommand item) {
          return RubyIcons.Zeus.Zeus;
        }

        @NotNull
        @Override
        protected String getLookupString(@NotNull ZeusCommandManager.ZeusCommand item) {
          return item.getName();
        }

        @Override
        protected String getTypeText(@NotNull ZeusCommandManager.ZeusCommand item) {
          return null;
        }

        @Override
        public int compare(ZeusCommandManager.ZeusCommand item1, ZeusCommandManager.ZeusCommand item2) {
          return StringUtil.compare(item1.getName(), item2.getName(), false);
        }
      };
    commandCompletionProvider.setItems(ZeusCommandManager.getInstance().getCommands());
    final TextFieldWithAutoCompletion textField =
      new TextFieldWithAutoCompletion<>(project, commandCompletionProvider, true, null);

    textFieldRef.set(textField);
    myCommandComponent.setComponent(textField);
    myCommandComponent.setText(RBundle.message("zeus.server.run.configuration.command"));
  }


  public String getCommandName() {
    return myCommandTextField.getText().trim();
  }

  public String getArguments() {
    return myArgumentsEditor.getText().trim();
  }

  public void setCommandName(@Nullable String name) {
    myCommandTextField.setText(StringUtil.notNullize(name));
  }

  public void setArguments(@Nullable String arguments) {
    myArgumentsEditor.setText(arguments);
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    myContentPane = new JPanel();
    myContentPane.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final LabeledComponent labeledComponent1 = myCommandComponent;
    labeledComponent1.setLabelLocation("West");
    labeledComponent1.setText(DynamicBundle.getBundle("messages/RBundle", ZeusRunConfigurationEditor.class)
                                .getString("zeus.server.run.configuration.editor.command.text"));
    myContentPane.add(labeledComponent1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                             GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                             GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                             null, null, null));
    final LabeledComponent labeledComponent2 = myArgumentsComponent;
    labeledComponent2.setLabelLocation("West");
    labeledComponent2.setText(DynamicBundle.getBundle("messages/RBundle", ZeusRunConfigurationEditor.class)
                                .getString("zeus.server.run.configuration.editor.arguments.text"));
    myContentPane.add(labeledComponent2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                             GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                             GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                             null, null, null));
    myCommonOptionsPanel = new JPanel();
    myCommonOptionsPanel.setLayout(new BorderLayout(0, 0));
    myContentPane.add(myCommonOptionsPanel, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                null, null, null));
    final Spacer spacer1 = new Spacer();
    myContentPane.add(spacer1, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                   GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null,
                                                   null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return myContentPane;
  }
}
