/*
 * Pairs the ordinary debug console with a Ruby language console in a duplex view, storing which
 * one is shown under the given property key. It also hands the Ruby console to process handlers
 * that can use it, which is where RubyConsoleTextProcessor later looks for it.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.console.DuplexConsoleView;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.wm.IdeFocusManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.RubyConsoleProcessHandlerEx;

/**
 * @see DuplexConsoleView
 * @noinspection StatefulEp
 */
public class RubyDebugDuplexConsoleView extends DuplexConsoleView<ConsoleView, RubyLanguageConsole> {
  public RubyDebugDuplexConsoleView(ConsoleView primaryConsole, RubyLanguageConsole console) {
    super(primaryConsole, console, "ruby.debug.console.enabled");
  }

  @Override
  public void enableConsole(boolean enable) {
    super.enableConsole(enable);
    // When the switch leaves the primary console inactive, focus moves into the Ruby console's
    // input editor so the user can type straight away.
    if (!enable && !isPrimaryConsoleEnabled()) {
      RubyLanguageConsole console = getSecondaryConsoleView();
      IdeFocusManager.findInstance().requestFocus(console.getCurrentEditor().getContentComponent(), true);
    }
  }

  @Override
  public void attachToProcess(@NotNull ProcessHandler processHandler) {
    super.attachToProcess(processHandler);
    // Only handlers of this type receive the console; other handlers are attached without one.
    if (processHandler instanceof RubyConsoleProcessHandlerEx) {
      ((RubyConsoleProcessHandlerEx)processHandler).setConsole(getSecondaryConsoleView());
    }
  }
}
