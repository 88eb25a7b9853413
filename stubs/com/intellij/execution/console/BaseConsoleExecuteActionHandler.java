// Stand-in for the host platform: takes a language console's input, echoes it, adds it to the history and runs it.
package com.intellij.execution.console;

import com.intellij.execution.ui.ConsoleViewContentType;

public class BaseConsoleExecuteActionHandler {
  private final boolean preserveMarkup;

  public BaseConsoleExecuteActionHandler(boolean preserveMarkup) {
    this.preserveMarkup = preserveMarkup;
  }

  public void runExecuteAction(LanguageConsoleView console) {
    String text = console.getEditorDocument().getText();
    console.setInputText("");
    ConsoleHistoryController history = ConsoleHistoryController.getController(console);
    if (history != null) history.addToHistory(text);
    console.print(text + "\n", ConsoleViewContentType.USER_INPUT);
    execute(text, console);
  }

  protected void execute(String text, LanguageConsoleView console) {
  }
}
