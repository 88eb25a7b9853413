package org.jetbrains.plugins.ruby.ruby.templates;

import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Ruby new-file dialog: the kinds (templates) it offers, the name it suggests for each kind and the check of the
 * typed name against the chosen kind.
 */
public final class RubyCreateFileFromTemplateDialog extends DialogWrapper {
  private final Builder myBuilder;
  final JTextField myNameField = new JTextField(30);
  final JComboBox<String> myKindComboBox;

  private RubyCreateFileFromTemplateDialog(@NotNull Builder builder, @Nullable String selectedTemplateName) {
    super(builder.myProject);
    myBuilder = builder;
    setTitle(builder.myTitle);
    // Kinds in the order addKind added them; a kind added twice keeps its first place but its last
    // template.
    myKindComboBox = new JComboBox<>(builder.myTemplateNamesByKind.keySet().toArray(String[]::new));
    // The kind of the given template is selected at first, else the first kind; the name follows the selected kind.
    builder.myTemplateNamesByKind.forEach((kind, templateName) -> {
      // When several kinds share the template, the last of them is selected.
      if (templateName.equals(selectedTemplateName)) myKindComboBox.setSelectedItem(kind);
    });
    myKindComboBox.addActionListener(e -> suggestName());
    // The first selection was made before the listener was added, so the first suggestion is made
    // here.
    suggestName();
    // Last, because createCenterPanel uses the fields set up above.
    init();
  }

  private @Nullable String getTemplateName() {
    // Null when no kind was added.
    return myBuilder.myTemplateNamesByKind.get((String)myKindComboBox.getSelectedItem());
  }

  private void suggestName() {
    String templateName = getTemplateName();
    // Each change of kind replaces whatever was typed with the new suggestion.
    if (myBuilder.myInputSuggester != null && templateName != null) {
      myNameField.setText(myBuilder.myInputSuggester.getSuggestion(templateName));
    }
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout(0, 8));
    panel.add(myNameField, BorderLayout.NORTH);
    panel.add(myKindComboBox, BorderLayout.CENTER);
    return panel;
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myNameField;
  }

  /** OK is refused, with the validator's error shown, while the validator finds the name invalid for the kind. */
  @Override
  protected @Nullable ValidationInfo doValidate() {
    String name = myNameField.getText();
    String templateName = getTemplateName();
    InputValidator validator = myBuilder.myInputValidator;
    // Without a validator every name is accepted.
    return validator == null || validator.isInputValid(name, templateName)
           ? null : new ValidationInfo(validator.getErrorText(name, templateName), myNameField);
  }

  public interface InputValidator {
    @Nullable String getErrorText(@NotNull String inputString, @Nullable String templateName);

    boolean isInputValid(@NotNull String inputString, @NotNull String templateName);
  }

  public interface InputSuggester {
    @NotNull String getSuggestion(@NotNull String templateName);
  }

  public static @NotNull Builder builder(@NotNull Project project) {
    return new Builder(project);
  }

  public static final class Builder {
    private final Project myProject;
    private final Map<String, String> myTemplateNamesByKind = new LinkedHashMap<>();
    private String myTitle;
    private InputSuggester myInputSuggester;
    private InputValidator myInputValidator;

    private Builder(@NotNull Project project) {
      myProject = project;
    }

    public @NotNull Builder setTitle(@NotNull String title) {
      myTitle = title;
      return this;
    }

    public @NotNull Builder setInputSuggester(@NotNull InputSuggester inputSuggester) {
      myInputSuggester = inputSuggester;
      return this;
    }

    public @NotNull Builder setInputValidator(@NotNull InputValidator inputValidator) {
      myInputValidator = inputValidator;
      return this;
    }

    public @NotNull Builder addKind(@NotNull String kind, @Nullable Icon icon, @NotNull String templateName) {
      // A repeated kind replaces its template.
      myTemplateNamesByKind.put(kind, templateName);
      return this;
    }

    public @NotNull Builder addKind(@NotNull com.intellij.ide.actions.newclass.CreateWithTemplatesDialogPanel.TemplatePresentation template) {
      return addKind(template.kind(), template.icon(), template.templateName());
    }

    /**
     * Asks for a name, suggested for the selected kind, and on OK creates the file of the chosen kind's template (in a
     * write action when the creator wants one) and hands a created element to onCreated; Cancel creates nothing.
     */
    public <T> void show(@Nullable String selectedTemplateName,
                         @NotNull CreateFileFromTemplateDialog.FileCreator<T> creator,
                         @NotNull Consumer<? super T> onCreated) {
      RubyCreateFileFromTemplateDialog dialog = new RubyCreateFileFromTemplateDialog(this, selectedTemplateName);
      // Cancel or close creates nothing and onCreated is not called.
      if (!dialog.showAndGet()) {
        return;
      }
      String name = dialog.myNameField.getText();
      String templateName = dialog.getTemplateName();
      // Creation runs after the dialog has closed; inside a write action only when the creator
      // asks for one.
      T created = creator.startInWriteAction()
                  ? WriteAction.compute(() -> creator.createFile(name, templateName))
                  : creator.createFile(name, templateName);
      // A null result skips onCreated.
      if (created != null) {
        onCreated.accept(created);
      }
    }
  }
}
