// Stand-in for the host platform: a console: text printed to it or from an attached process, passed through its filters.
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.actionSystem.AnAction;

public interface ConsoleView extends ExecutionConsole {
  void print(String text, ConsoleViewContentType contentType);

  void clear();

  void attachToProcess(ProcessHandler processHandler);

  void addMessageFilter(Filter filter);

  default AnAction[] createConsoleActions() {
    return new AnAction[0];
  }

  default boolean isOutputPaused() {
    return false;
  }
}
