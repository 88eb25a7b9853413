/*
 * Builds the shared part of the Rails generator dialogs whose arguments are typed into one text
 * field with completion of column types after a colon. A subclass calls
 * createGeneratorArgsComponent to get the labeled field, which also stores the field in
 * myGeneratorArgsTextField. getGeneratorArgs, getDataToValidate and getPreferredFocusedComponent
 * all read that field, so the component must be created before any of them runs. initPanel stores
 * the generator options, which getOptions returns and which stay null until initPanel is called.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions.special;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorOptions;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorPanel;
import org.jetbrains.plugins.ruby.rails.codeInsight.ActiveRecordType;

public abstract class AbstractGenerateForActiveRecordPanel implements GeneratorPanel {
  /**
   * The column types are copied into a list and the two association keywords are appended, giving
   * one fixed list of completion options for every field this class creates.
   */
  private static final List<String> FIELD_COMPLETION_OPTIONS = ContainerUtil.append(List.copyOf(ActiveRecordType.COLUMN_TYPES), "belongs_to", "references");

  private final Project myProject;
  protected TextFieldWithAutoCompletion myGeneratorArgsTextField;
  private GeneratorOptions myOptions;

  protected AbstractGenerateForActiveRecordPanel(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  /**
   * The static factory hands the new field back through the Ref, so it can be kept here for the
   * getters below.
   */
  protected LabeledComponent<TextFieldWithAutoCompletion<String>> createGeneratorArgsComponent() {
    Ref<TextFieldWithAutoCompletion> generatorsArgsFieldWrapper = new Ref<>();
    LabeledComponent<TextFieldWithAutoCompletion<String>> myComponent = createGeneratorArgsComponent(myProject, getGeneratorsArgsLabelText(), generatorsArgsFieldWrapper);
    myGeneratorArgsTextField = generatorsArgsFieldWrapper.get();
    return myComponent;
  }

  @NlsContexts.Label
  protected abstract String getGeneratorsArgsLabelText();

  public static LabeledComponent<TextFieldWithAutoCompletion<String>> createGeneratorArgsComponent(Project project, @NlsContexts.Label String text,
                                                                                                   Ref<? super TextFieldWithAutoCompletion> generatorsArgsFieldWrapper) {
    // The provider completes only the part of the text after the last colon, so typing a field
    // name gets no suggestions while its type does.
    TextFieldWithAutoCompletion.StringsCompletionProvider provider = new TextFieldWithAutoCompletion.StringsCompletionProvider(FIELD_COMPLETION_OPTIONS, null) {
      @Override
      public @Nullable String getPrefix(final @NotNull String textPrefix, final int offset) {
        // Empty text yields an empty prefix rather than null.
        if (textPrefix.isEmpty()) return "";

        // lastIndexOf with offset as fromIndex searches backwards from the caret, so only
        // separators at or before it count.
        final int lastTypeSeparator = textPrefix.lastIndexOf(':', offset);

        final int lastWhiteSpace = textPrefix.lastIndexOf(' ', offset);

        // For "name:str" with offset 8, the colon is at 4 and no space is found, so the prefix is
        // "str". For "name:string ti" with offset 14, the space at 11 follows the colon at 4, so
        // null is returned. A colon exactly at the caret also gives null, since 4 + 1 > 4.
        if (lastTypeSeparator == -1 || lastWhiteSpace > lastTypeSeparator || lastTypeSeparator + 1 > offset) return null;
        else return textPrefix.substring(lastTypeSeparator + 1, offset);
      }
    };

    provider.setAdvertisement(RBundle.message("dialog.generate.model.autocompletion.ad"));

    TextFieldWithAutoCompletion<String> fieldWithAutoCompletion = new TextFieldWithAutoCompletion<>(project, provider, true, null);
    generatorsArgsFieldWrapper.set(fieldWithAutoCompletion);

    LabeledComponent<TextFieldWithAutoCompletion<String>> myComponent = new LabeledComponent<>();

    myComponent.setComponent(fieldWithAutoCompletion);

    myComponent.setText(text);

    return myComponent;
  }

  @Override
  public void initPanel(@NotNull GeneratorOptions options, @NotNull Module module) {
    myOptions = options;
  }

  @Override
  public @NotNull String getGeneratorArgs() {
    // Surrounding whitespace is trimmed so that the generator and validation both see the same
    // text.
    return myGeneratorArgsTextField.getText().trim();
  }

  @Override
  public String getDataToValidate() {
    return myGeneratorArgsTextField.getText().trim();
  }

  @Override
  public @NotNull JComponent getPreferredFocusedComponent() {
    return myGeneratorArgsTextField;
  }

  public GeneratorOptions getOptions() {
    return myOptions;
  }
}
