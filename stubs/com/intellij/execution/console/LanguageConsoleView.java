// Stand-in for the host platform: a console with an input line in a language, sent on with an execute action.
package com.intellij.execution.console;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface LanguageConsoleView extends ConsoleView {
  Project getProject();

  /** The input parsed in the console's language. */
  PsiFile getFile();

  EditorEx getConsoleEditor();

  EditorEx getCurrentEditor();

  /** The input text. */
  Document getEditorDocument();

  void setInputText(String text);

  String getPrompt();

  void setPrompt(String prompt);

  void setEditable(boolean editable);

  boolean isEditable();

  Language getLanguage();

  void setLanguage(Language language);

  boolean isConsoleEditorEnabled();

  void setConsoleEditorEnabled(boolean enabled);
}
