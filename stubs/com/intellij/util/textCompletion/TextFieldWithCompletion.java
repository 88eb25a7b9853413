// Stand-in for the host platform: a one-line text field with completion. There is no editor here: the text is held
// in a document, and the completion provider is kept for the editor that would ask it.
package com.intellij.util.textCompletion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import javax.swing.JPanel;

public class TextFieldWithCompletion extends JPanel {
  private final Project myProject;
  private final TextCompletionProvider myProvider;
  private final Document myDocument;

  /**
   * The three flags are ignored here and nothing is shown, unlike the platform's editor field.
   */
  public TextFieldWithCompletion(Project project, TextCompletionProvider provider, String value, boolean oneLineMode,
                                 boolean autoPopup, boolean forceAutoPopup) {
    myProject = project;
    myProvider = provider;
    myDocument = new DocumentImpl(value, false);
  }

  public Project getProject() {
    return myProject;
  }

  public TextCompletionProvider getCompletionProvider() {
    return myProvider;
  }

  public Document getDocument() {
    return myDocument;
  }

  public String getText() {
    return myDocument.getText();
  }

  public void setText(String text) {
    myDocument.setText(text);
  }
}
