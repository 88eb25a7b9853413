// Stand-in for the host platform: sends each line run in a language console to the input of a process.
package com.intellij.execution.console;

import com.intellij.execution.process.ProcessHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ProcessBackedConsoleExecuteActionHandler extends BaseConsoleExecuteActionHandler {
  private final String lineSeparator;
  private volatile ProcessHandler processHandler;

  /** [lineSeparator] ends each line sent; null means "\n". */
  public ProcessBackedConsoleExecuteActionHandler(String lineSeparator, boolean preserveMarkup) {
    super(preserveMarkup);
    this.lineSeparator = lineSeparator;
  }

  public void setProcessHandler(ProcessHandler processHandler) {
    this.processHandler = processHandler;
  }

  public boolean isProcessTerminated() {
    ProcessHandler handler = processHandler;
    return handler == null || handler.isProcessTerminated();
  }

  @Override
  protected void execute(String text, LanguageConsoleView console) {
    processLine(text);
  }

  public void processLine(String line) {
    ProcessHandler handler = processHandler;
    OutputStream input = handler == null ? null : handler.getProcessInput();
    if (input == null) return;
    try {
      // Always encodes in UTF-8 here, unlike the platform, which uses the process handler's
      // charset.
      input.write((line + (lineSeparator != null ? lineSeparator : "\n")).getBytes(StandardCharsets.UTF_8));
      input.flush();
    }
    catch (IOException ignored) {
      // the process has gone; its termination is reported by the handler
    }
  }
}
