/*
 * Editor action that sends the current Ruby file, or the editor selection, to a running IRB or
 * Rails console started from the same module. update decides visibility and enablement, and
 * actionPerformed lets the user pick a matching console through ExecutionHelper and calls
 * loadFileOrExecuteSelection on it. Both rely on findRunningIrbOrRailsConsole, which keeps only
 * live consoles launched from the given module.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.ExecutionHelper;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PlatformUtils;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

public final class LoadInIrbConsoleAction extends AnAction {
  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // update runs on a background thread; the console search inside it is handed to the EDT
    // through the update session.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    //Get required data keys
    Presentation presentation = e.getPresentation();
    DataContext dataContext = e.getDataContext();
    Module module = RModuleUtil.getInstance().getModule(dataContext);
    VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);

    //Set visibility only in case action happens in Ruby context
    boolean isVisibleAndEnabled = RModuleUtil.getInstance().hasRubySupport(module);
    // Short-circuiting means the console search only runs for Ruby files in modules with Ruby
    // support.
    boolean consolesExists = isVisibleAndEnabled && RubyVirtualFileScanner.isRubyFile(file) &&
                             e.getUpdateSession().compute(this, "findConsole", ActionUpdateThread.EDT,
                                                          () -> !findRunningIrbOrRailsConsole(module).isEmpty());
    // In RubyMine the action stays visible but disabled in any Ruby module without a running
    // console; elsewhere it is shown only when a console exists. Enablement always requires a
    // console.
    boolean actionIsAvailable = PlatformUtils.isRubyMine() ? isVisibleAndEnabled : consolesExists;
    presentation.setVisible(actionIsAvailable);
    presentation.setEnabled(consolesExists);
  }

  public void actionPerformed(@NotNull AnActionEvent e) {
    //Get required data keys
    DataContext dataContext = e.getDataContext();
    Project project = e.getProject();
    // These asserts expect update to have enabled the action only when a project, a Ruby module
    // and a file are present.
    assert project != null;

    Module module = RModuleUtil.getInstance().getModule(dataContext);
    assert module != null;
    VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
    assert file != null;
    // The editor may be null and is passed on as is, so the console decides between loading the
    // file and running a selection.
    Editor editor = CommonDataKeys.EDITOR.getData(dataContext);

    Collection<RunContentDescriptor> descriptors = findRunningIrbOrRailsConsole(module);
    ExecutionHelper.selectContentDescriptor(
      e.getDataContext(),
      project, descriptors, RBundle.message("popup.title.select.console.to.load.to"),
      descriptor -> {
        // A null descriptor is treated as no console chosen or found, and an error dialog is shown
        // instead.
        if (descriptor != null) {
          ExecutionConsole executionConsole = descriptor.getExecutionConsole();
          // The cast holds because the search filter only accepts IrbRubyLanguageConsoleView
          // consoles.
          assert executionConsole instanceof IrbRubyLanguageConsoleView;
          IrbRubyLanguageConsoleView view = (IrbRubyLanguageConsoleView) executionConsole;
          view.loadFileOrExecuteSelection(file, editor);
        }
        else {
          Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
          // A missing Ruby SDK for the module is reported in preference to the generic not-running
          // message.
          showError(sdk == null ?
                    RBundle.message("sdk.no.specified") :
                    RBundle.message("irb.console.actions.load.text.error.running.not.found"));
        }
      }
    );
  }

  private static void showError(@NlsContexts.DialogMessage @NotNull String msg) {
    Messages.showErrorDialog(msg, RBundle.message("irb.console.actions.load.text.title"));
  }

  private static Collection<RunContentDescriptor> findRunningIrbOrRailsConsole(@NotNull Module module) {
    return ExecutionHelper.findRunningConsole(module.getProject(),
                                              selectedContent -> {
                                                ProcessHandler processHandler = selectedContent.getProcessHandler();
                                                // Content with no process, or whose process has
                                                // terminated, is skipped.
                                                if (processHandler == null || processHandler.isProcessTerminated()) return false;
                                                IrbRubyLanguageConsoleView irbConsole =
                                                  ObjectUtils.tryCast(selectedContent.getExecutionConsole(),
                                                                      IrbRubyLanguageConsoleView.class);
                                                // Consoles launched from other modules are excluded,
                                                // so the file is only loaded into a console from its
                                                // own module.
                                                return irbConsole != null && irbConsole.isLaunchedFrom(module);
                                              });
  }
}
