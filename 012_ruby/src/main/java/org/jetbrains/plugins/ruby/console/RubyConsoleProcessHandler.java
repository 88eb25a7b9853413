/*
 * Handles a Ruby console process. ANSI-decoded colored output goes to a RubyConsoleTextProcessor
 * built around this handler. The handler also holds the attached console and one debug session
 * controller, to which notifyDebugSession forwards text. Forwarding does nothing until such a
 * controller has been added as a listener.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.process.AnsiEscapeDecoder;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebugProcess;
import org.jetbrains.plugins.ruby.ruby.run.RubyConsoleProcessHandlerEx;
import org.jetbrains.plugins.ruby.ruby.run.RubyProcessHandler;
import org.jetbrains.plugins.ruby.ruby.run.RubyProcessHandlerEx;

public class RubyConsoleProcessHandler extends RubyProcessHandler
  implements RubyProcessHandlerEx,
             RubyConsoleProcessHandlerEx,
             AnsiEscapeDecoder.ColoredTextAcceptor {
  /**
   * Null until setConsole is called.
   */
  private RubyLanguageConsole myConsole;
  @Nullable
  private ProcessListener myDebugSessionController;
  @NotNull
  private final RubyConsoleTextProcessor myConsoleTextProcessor;

  public RubyConsoleProcessHandler(final Process process, final String commandLine, final boolean withBlockingRead) {
    super(process, commandLine, getOutputEncoding(), null, withBlockingRead);
    myConsoleTextProcessor = new RubyConsoleTextProcessor(this);
  }

  @Override
  public void coloredTextAvailable(@NotNull final String text, @NotNull final Key attributes) {
    myConsoleTextProcessor.textAvailable(text, attributes);
  }

  @Override
  @Nullable
  public final RubyLanguageConsole getConsole() {
    return myConsole;
  }

  @Override
  public void setConsole(@NotNull final RubyLanguageConsole console) {
    myConsole = console;
  }

  @Override
  public void notifyDebugSession(@NotNull final String text, @NotNull final Key attributes) {
    if (myDebugSessionController != null) {
      // The text is wrapped in a new event whose source is this handler.
      myDebugSessionController.onTextAvailable(new ProcessEvent(this, text), attributes);
    }
  }

  @Override
  public void addProcessListener(@NotNull final ProcessListener listener) {
    super.addProcessListener(listener);
    // Every listener is registered normally. A DebugSessionController is also kept for
    // notifyDebugSession, and a later one replaces an earlier one.
    if (listener instanceof RubyDebugProcess.DebugSessionController) {
      myDebugSessionController = listener;
    }
  }

  /**
   * Closing destroys the process without asking, and shouldKillProcessSoftly below rules out a
   * soft stop.
   */
  @Override
  public boolean isSilentlyDestroyOnClose() {
    return true;
  }

  @Override
  public final boolean shouldKillProcessSoftly() {
    return false;
  }
}
