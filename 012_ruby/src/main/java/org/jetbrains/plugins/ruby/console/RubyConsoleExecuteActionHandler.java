/*
 * Runs a Ruby debugger console. Typed text is evaluated against the debug session's current stack
 * frame on a pooled thread, and prompts, results and notices are applied back on the UI thread
 * through invokeLater. On Enter, runExecuteAction first asks the evaluator whether the input is
 * complete. Incomplete input stays in the editor with a continuation prompt and indent. Complete
 * input is passed to the base handler, and the debugger views are then rebuilt. While work is
 * pending the prompt shows the waiting mark; otherwise it shows the current indent followed by the
 * prompt mark.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.console.BaseConsoleExecuteActionHandler;
import com.intellij.execution.console.ConsoleHistoryController;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.ToolWindowId;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.DocumentUtil;
import com.intellij.util.LazyInitializer;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XStackFrame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebugProcess;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebuggerEvaluator;
import org.rubyforge.debugcommons.model.ExpressionInfo;

public class RubyConsoleExecuteActionHandler extends BaseConsoleExecuteActionHandler {
  /**
   * Created on first use; its notifications belong to the Debug tool window.
   */
  private static final LazyInitializer.LazyValue<NotificationGroup> NOTIFICATION_GROUP =
    new LazyInitializer.LazyValue<>(
      () -> NotificationGroup.toolWindowGroup("Debugger console", ToolWindowId.DEBUG, false));

  /**
   * ">" is the ready prompt and "*" the continuation prompt for unfinished input; setPrompt puts
   * myConsoleIndent in front of both.
   */
  private static final String USUAL_PROMPT = ">";
  private static final String MORE_PROMPT = "*";

  // Shown while an evaluation is in progress
  private static final String WAIT_PROMPT = "..";

  @NotNull
  private final RubyLanguageConsole myConsoleView;

  @Nullable
  private ProcessHandler myProcessHandler;

  @NotNull
  private final RubyDebugProcess myDebugProcess;

  @NotNull
  private final Project myProject;

  /**
   * Flipped by shouldNotifyAboutHistoryTraversalKeys, so the history-key hint is offered at most
   * once per handler.
   */
  private boolean hasShownHistoryTraversalNotification = false;

  /**
   * Indent level the evaluator reports for unfinished input. It appears as a number in front of
   * the prompt and is reset to 0 once the input is complete.
   */
  private int myConsoleIndent = 0;

  public RubyConsoleExecuteActionHandler(@NotNull RubyLanguageConsole view, @NotNull RubyDebugProcess process) {
    super(true);
    myConsoleView = view;
    myDebugProcess = process;
    myProject = view.getProject();
    // The first prompt is set later on the UI thread; with indent 0 it reads "0>".
    ApplicationManager.getApplication().invokeLater(() -> setPrompt(USUAL_PROMPT));
  }

  public void setProcessHandler(@Nullable final ProcessHandler processHandler) {
    myProcessHandler = processHandler;
  }

  public boolean isProcessTerminated() {
    // A handler that was never set counts as terminated.
    return myProcessHandler == null || myProcessHandler.isProcessTerminated();
  }

  @Override
  public void execute(@NotNull String text, @NotNull LanguageConsoleView consoleView) {
    freezeConsole();

    // Only a RubyLanguageConsole records the text in its session helper.
    if (consoleView instanceof RubyLanguageConsole) {
      ((RubyLanguageConsole)consoleView).getSessionHelper().appendSessionChunk(text);
    }
    // Both the no-frame case and the evaluated case go through processEvaluatedResult, so the
    // waiting prompt is always replaced.
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      XStackFrame currentStackFrame = myDebugProcess.getSession().getCurrentStackFrame();
      if (currentStackFrame == null) {
        processEvaluatedResult(null);
        return;
      }
      String result = RubyDebuggerEvaluator.evaluateExpression(currentStackFrame, text);
      processEvaluatedResult(result);
    });
  }

  /**
   * On the UI thread, restores the ready prompt and prints any result. On the first call where the
   * console has history, it also offers the shortcut hint for walking that history.
   */
  private void processEvaluatedResult(@Nullable String result) {
    ApplicationManager.getApplication().invokeLater(() -> {
      recoverConsole(USUAL_PROMPT);
      if (result != null) {
        // printAnswer adds another newline, so a result "3" prints as "=> 3" followed by two line
        // breaks.
        printAnswer(result + "\n");
      }

      ConsoleHistoryController controller = ConsoleHistoryController.getController(getConsole());
      if (controller != null && controller.hasHistory()) {
        // The flag is consumed here even when an action has no shortcut, so in that case the hint
        // is never shown later.
        if (shouldNotifyAboutHistoryTraversalKeys()) {
          final Shortcut[] prevShortcuts = controller.getHistoryPrev().getShortcutSet().getShortcuts();
          final Shortcut[] nextShortcuts = controller.getHistoryNext().getShortcutSet().getShortcuts();
          if (prevShortcuts.length > 0 && nextShortcuts.length > 0) {
            final String goPrevName = KeymapUtil.getShortcutText(prevShortcuts[0]);
            final String goNextName = KeymapUtil.getShortcutText(nextShortcuts[0]);
            printWindowInfo(RBundle.message("debugger.console.history.traverse.hint", goPrevName, goNextName), NotificationType.INFORMATION);
          }
        }
      }
    });
  }

  private boolean shouldNotifyAboutHistoryTraversalKeys() {
    if (!hasShownHistoryTraversalNotification) {
      hasShownHistoryTraversalNotification = true;
      return true;
    }
    return false;
  }

  private void printAnswer(final String s) {
    myConsoleView.print("=> " + s + "\n", ConsoleViewContentType.NORMAL_OUTPUT);
  }

  @Override
  public void runExecuteAction(@NotNull final LanguageConsoleView consoleView) {
    freezeConsole();

    final String text = consoleView.getEditorDocument().getText();
    // Blank or whitespace-only input is not evaluated; the prompt comes back as the continuation
    // mark.
    if (StringUtil.isEmptyOrSpaces(text)) {
      recoverConsole(MORE_PROMPT);
      return;
    }
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      XStackFrame currentStackFrame = myDebugProcess.getSession().getCurrentStackFrame();
      // With no current frame, nothing is evaluated; a warning goes to the status bar and a
      // notification, and the ready prompt returns.
      if (currentStackFrame == null) {
        ApplicationManager.getApplication().invokeLater(() -> {
          printWindowInfo(
            RBundle.message("debugger.console.no.stack.frame.available"),
            NotificationType.WARNING);
          recoverConsole(USUAL_PROMPT);
        });
        return;
      }

      XDebuggerEvaluator evaluator = myDebugProcess.getEvaluator();
      // Without an evaluator the prompt is restored silently.
      if (evaluator == null) {
        ApplicationManager.getApplication().invokeLater(() -> recoverConsole(USUAL_PROMPT));
        return;
      }
      // ExpressionInfo tells whether the text is a complete expression; a null result is treated
      // as complete by processCalculatedExpressionInfo.
      final ExpressionInfo expressionInfo = ((RubyDebuggerEvaluator)evaluator).getExpressionInfo(text);
      processCalculatedExpressionInfo(expressionInfo, consoleView);
    });
  }

  private void processCalculatedExpressionInfo(@Nullable final ExpressionInfo expressionInfo,
                                               @NotNull final LanguageConsoleView consoleView) {
    ApplicationManager.getApplication().invokeLater(() -> {
      if (expressionInfo != null && expressionInfo.isIncomplete()) {
        // Stored before recoverConsole so the new prompt carries it; indent 1 with "*" gives "1*".
        myConsoleIndent = expressionInfo.getIndent();

        if (expressionInfo.getPromptType() != null) {
          recoverConsole(expressionInfo.getPromptType());
        }
        else {
          recoverConsole(MORE_PROMPT);
        }

        // Inserts a newline at the caret and re-indents it, so the user keeps typing the same
        // unfinished expression.
        addNewline(consoleView);
      }
      else {
        // Reset before recoverConsole so the prompt becomes "0>".
        myConsoleIndent = 0;

        recoverConsole(USUAL_PROMPT);
        //really execute the code
        //It also adds the code into the history
        RubyConsoleExecuteActionHandler.super.runExecuteAction(consoleView);

        XDebugSession session = myDebugProcess.getSession();
        // Cached frames are dropped before rebuildViews, so variables and stack are fetched again
        // after the executed code ran.
        RubyDebuggerSupportUtils.invalidateSessionFrames(session);

        //Reloading Debugger Variables and stack
        session.rebuildViews();
      }
    });
  }

  private void freezeConsole() {
    setPrompt(WAIT_PROMPT);
  }

  private void recoverConsole(@NotNull String prompt) {
    setPrompt(prompt);
  }

  private void setPrompt(@NotNull final String prompt) {
    // The waiting mark is the only prompt shown without the indent number.
    if (WAIT_PROMPT.equals(prompt)) {
      getConsole().setPrompt(WAIT_PROMPT);
    }
    else {
      getConsole().setPrompt(myConsoleIndent + prompt);
    }
  }

  /**
   * Sets the status bar text only when the project frame and its status bar exist, but always
   * posts a notification to the project.
   */
  private void printWindowInfo(@NlsContexts.StatusBarText @NotNull String text, @NotNull NotificationType notificationType) {
    IdeFrame ideFrame = WindowManager.getInstance().getIdeFrame(getConsole().getProject());
    if (ideFrame != null) {
      StatusBar statusBar = ideFrame.getStatusBar();
      if (statusBar != null) {
        statusBar.setInfo(text);
      }
    }
    NOTIFICATION_GROUP.get().createNotification(text, notificationType).notify(myProject);
  }

  private RubyLanguageConsole getConsole() {
    return myConsoleView;
  }

  /**
   * Inside an undo-transparent write action, inserts "\n" at the caret and moves the caret one
   * past it. It then adjusts the indent of the new line at that offset.
   */
  private static void addNewline(@NotNull final LanguageConsoleView console) {
    DocumentUtil.writeInRunUndoTransparentAction(() -> {
      Document document = console.getEditorDocument();
      Caret caret = console.getConsoleEditor().getCaretModel().getCurrentCaret();
      document.insertString(caret.getOffset(), "\n");

      console.getConsoleEditor().getCaretModel().moveToOffset(caret.getOffset() + 1);

      CodeStyleManager.getInstance(console.getProject()).adjustLineIndent(document, caret.getOffset());
    });
  }
}
