/*
 * Debug console view that sends typed Ruby input to the debug process, keeps a saved input
 * history, and tracks the paused debugger position as the console's resolution context. The
 * constructor sets up an execute action and a history controller, then registers a session
 * listener. That listener sets the context when the session pauses or the frame changes, and
 * clears it before the session resumes. createConsoleActions later looks up the history controller
 * installed here to add a history-browsing action.
 */
package org.jetbrains.plugins.ruby.console.debugger;

import com.intellij.execution.console.ConsoleExecuteAction;
import com.intellij.execution.console.ConsoleHistoryController;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.console.RubyConsoleExecuteActionHandler;
import org.jetbrains.plugins.ruby.console.RubyConsoleRootType;
import org.jetbrains.plugins.ruby.console.RubyConsoleSessionHelper;
import org.jetbrains.plugins.ruby.console.RubyLanguageConsole;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebugProcess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.statistic.RubyLookupUsageLocation;
import org.jetbrains.plugins.ruby.statistic.RubyLookupUsageLocationDescriptor;

class RubyLanguageConsoleViewWithHistory extends RubyLanguageConsole {
  RubyLanguageConsoleViewWithHistory(Project project,
                                     @NotNull String title,
                                     @NotNull RubyDebugProcess debugProcess) {
    super(project, title, new RubyConsoleSessionHelper(project));

    // The history controller must be installed here, because createConsoleActions finds it by
    // looking up this console.
    addExecutionHandlerAndHistory(debugProcess);
    addDebugSessionListenerToConsole(this, debugProcess);

    RubyLookupUsageLocationDescriptor.markFile(getFile(), RubyLookupUsageLocation.DEBUG);
  }

  @Override
  public AnAction @NotNull [] createConsoleActions() {
    ConsoleHistoryController controller = ConsoleHistoryController.getController(this);
    // With no installed controller, only the base actions are returned and the history-browsing
    // action is left out.
    if (controller == null) {
      return super.createConsoleActions();
    }
    else {
      return ArrayUtil.append(super.createConsoleActions(), controller.getBrowseHistory());
    }
  }

  private void addExecutionHandlerAndHistory(RubyDebugProcess debugProcess) {
    final RubyConsoleExecuteActionHandler handler = new RubyConsoleExecuteActionHandler(this, debugProcess);
    final ConsoleExecuteAction executeAction =
      new ConsoleExecuteAction(
        this,
        handler,
        console -> !debugProcess.getProcessHandler().isProcessTerminated());
    // The shortcut is bound to the console editor component, so it fires while the user types in
    // the input area.
    executeAction.registerCustomShortcutSet(executeAction.getShortcutSet(), getConsoleEditor().getComponent());

    // The key is the project's presentable URL plus ":debug", so a URL U gives "U:debug", kept
    // apart from other consoles for the same project.
    String filePath = getHistoryPersistenceId(getProject());
    ConsoleHistoryController historyController = new ConsoleHistoryController(RubyConsoleRootType.getInstance(), filePath, this);
    historyController.install();

    // also load history stored under the old persistence id (the plain project url)
    if (!historyController.hasHistory()) historyController.loadHistory(getProject().getPresentableUrl());

  }

  private static String getHistoryPersistenceId(@NotNull Project project) {
    return project.getPresentableUrl() + ":debug";
  }

  private static void addDebugSessionListenerToConsole(@NotNull RubyLanguageConsole languageConsole, @NotNull RubyDebugProcess debugProcess) {
    final Project project = languageConsole.getProject();
    debugProcess.getSession().addSessionListener(new XDebugSessionListener() {
      @Override
      public void sessionPaused() {
        // On pause, the context becomes the Ruby element at the new current position, so console
        // input resolves against the paused code.
        languageConsole.setContext(findCurrentPositionContextElement(project, debugProcess));
      }

      @Override
      public void stackFrameChanged() {
        languageConsole.setContext(findCurrentPositionContextElement(project, debugProcess));
      }

      @Override
      public void beforeSessionResume() {
        // While the program runs there is no stable position, so the context is cleared.
        languageConsole.setContext(null);
      }
    });
  }

  @Nullable
  private static PsiElement findCurrentPositionContextElement(@NotNull Project project, @NotNull RubyDebugProcess debugProcess) {
    final XSourcePosition currentPosition = debugProcess.getSession().getCurrentPosition();
    // If the session reports no current position, there is no context and null is returned.
    if (currentPosition == null) return null;
    // PSI lookups must run inside a read action.
    return ReadAction.compute(() -> {
      final PsiElement context = XDebuggerUtil.getInstance()
        .findContextElement(currentPosition.getFile(), currentPosition.getOffset(), project, false);
      // getParentOfType with its default strict mode returns the nearest RPsiElement ancestor of
      // the found element, or null if there is none.
      return PsiTreeUtil.getParentOfType(context, RPsiElement.class);
    });
  }
}
