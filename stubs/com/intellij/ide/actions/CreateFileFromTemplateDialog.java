// Stand-in for the host platform: the dialog asking for a new file's name and kind (template).
package com.intellij.ide.actions;

import com.intellij.openapi.ui.InputValidator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;

public final class CreateFileFromTemplateDialog {
  private final Map<String, String> myTemplateNamesByKind = new LinkedHashMap<>();
  private final Map<String, InputValidator> myValidatorsByKind = new HashMap<>();
  private InputValidator myValidator;
  private String myName;
  private String myKind;

  CreateFileFromTemplateDialog() {
  }

  /** The builder that fills this dialog with its kinds and validators. */
  Builder builder() {
    return new Builder() {
      @Override
      public Builder setTitle(String title) {
        // The title is ignored here; the platform shows it on the dialog.
        return this;
      }

      @Override
      public Builder setValidator(InputValidator validator) {
        myValidator = validator;
        return this;
      }

      @Override
      public Builder addKind(String kind, Icon icon, String templateName) {
        // The icon is dropped here; the platform dialog shows it beside the kind.
        myTemplateNamesByKind.put(kind, templateName);
        return this;
      }

      @Override
      public Builder addKind(String kind, Icon icon, String templateName, InputValidator validator) {
        myValidatorsByKind.put(kind, validator);
        return addKind(kind, icon, templateName);
      }
    };
  }

  /** Types the name, picks the kind (as it is shown) and presses OK, as a test's interceptor does in place of the user. */
  public void answer(String name, String kind) {
    myName = name;
    myKind = kind;
  }

  String getName() {
    return myName;
  }

  /** The picked kind's template when its validator (else the dialog's) lets the typed name close the dialog; null otherwise. */
  String getTemplateName() {
    InputValidator validator = myValidatorsByKind.getOrDefault(myKind, myValidator);
    boolean closes = myName != null && (validator == null || validator.canClose(myName));
    return closes ? myTemplateNamesByKind.get(myKind) : null;
  }

  public interface Builder {
    Builder setTitle(String title);

    Builder setValidator(InputValidator validator);

    Builder addKind(String kind, Icon icon, String templateName);

    Builder addKind(String kind, Icon icon, String templateName, InputValidator validator);
  }

  public interface FileCreator<T> {
    T createFile(String name, String templateName);

    boolean startInWriteAction();

    String getActionName(String name, String templateName);
  }
}
