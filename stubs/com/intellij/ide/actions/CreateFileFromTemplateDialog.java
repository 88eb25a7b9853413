// Stand-in for the host platform: the dialog asking for a new file's name and kind (template).
package com.intellij.ide.actions;

import com.intellij.openapi.ui.InputValidator;

import javax.swing.Icon;

public final class CreateFileFromTemplateDialog {
  private CreateFileFromTemplateDialog() {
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
