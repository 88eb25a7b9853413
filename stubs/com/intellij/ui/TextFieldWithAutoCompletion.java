// Stand-in for the host platform: a one-line text field whose provider offers the variants completing its text.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JTextField;

public class TextFieldWithAutoCompletion<T> extends JTextField {
  private final TextFieldWithAutoCompletionListProvider<T> provider;

  public TextFieldWithAutoCompletion(Project project, TextFieldWithAutoCompletionListProvider<T> provider,
                                     boolean showCompletionHint, String text) {
    super(text == null ? "" : text);
    this.provider = provider;
  }

  public TextFieldWithAutoCompletionListProvider<T> getProvider() {
    return provider;
  }
}
