package org.jetbrains.plugins.ruby.ruby.templates;

import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Ruby new-file dialog: the kinds (templates) it offers, the name it suggests for each kind and the check of the
 * typed name against the chosen kind.
 */
public final class RubyCreateFileFromTemplateDialog {
  private RubyCreateFileFromTemplateDialog() {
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
      myTemplateNamesByKind.put(kind, templateName);
      return this;
    }

    public @NotNull Builder addKind(@NotNull com.intellij.ide.actions.newclass.CreateWithTemplatesDialogPanel.TemplatePresentation template) {
      return addKind(template.kind(), template.icon(), template.templateName());
    }

    /**
     * The dialog would ask for a name, suggested for the selected kind; there is no screen here to ask on, so no
     * file is created and the consumer is not called.
     */
    public <T> void show(@Nullable String selectedTemplateName,
                         @NotNull CreateFileFromTemplateDialog.FileCreator<T> creator,
                         @NotNull Consumer<? super T> onCreated) {
    }
  }
}
