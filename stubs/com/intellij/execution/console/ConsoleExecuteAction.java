// Stand-in for the host platform: the action that runs a language console's input through its handler.
package com.intellij.execution.console;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.util.Condition;

public class ConsoleExecuteAction extends DumbAwareAction {
  private final LanguageConsoleView console;
  private final BaseConsoleExecuteActionHandler handler;
  private final Condition<LanguageConsoleView> enabledCondition;

  public ConsoleExecuteAction(LanguageConsoleView console, BaseConsoleExecuteActionHandler handler) {
    this(console, handler, c -> true);
  }

  public ConsoleExecuteAction(LanguageConsoleView console, BaseConsoleExecuteActionHandler handler,
                              Condition<LanguageConsoleView> enabledCondition) {
    this.console = console;
    this.handler = handler;
    this.enabledCondition = enabledCondition;
  }

  @Override
  public void update(AnActionEvent e) {
    // Enabled whenever the console is editable and the condition passes, even for blank input,
    // where the platform action also stays disabled on empty input unless the handler allows it.
    e.getPresentation().setEnabled(console.isEditable() && enabledCondition.test(console));
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    handler.runExecuteAction(console);
  }
}
