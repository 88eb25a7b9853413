/*
 * Adds an action that runs Capistrano's capify step on the Ruby module of the current context and
 * then opens the generated Capfile in an editor. The action is shown only for modules with
 * Capistrano enabled. When invoked, it resolves the module and its Ruby SDK, registers a one-shot
 * file-creation listener, and then starts capifying.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano.actions;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.tasks.capistrano.CapistranoUtil;

public class CapifyAction extends DumbAwareAction {
  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // BGT makes update run on a background thread, which is where isCapistranoAvailable looks up
    // the module.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(final @NotNull AnActionEvent e) {
    // Sets visibility as well as enablement, so the action is hidden, not just greyed out, when
    // Capistrano is not available.
    e.getPresentation().setEnabledAndVisible(isCapistranoAvailable(e));
  }

  static boolean isCapistranoAvailable(final @NotNull AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    final Module module = RModuleUtil.getInstance().getModule(dataContext);
    return CapistranoUtil.isCapistranoEnabled(module);
  }

  @Override
  public void actionPerformed(final @NotNull AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    final Module module = RModuleUtil.getInstance().getModule(dataContext);
    if (module == null) {
      return;
    }

    // Without a Ruby SDK for the module the action does nothing; capifyModule needs the SDK.
    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (sdk == null) {
      return;
    }

    final VirtualFileManager fileManager = VirtualFileManager.getInstance();

    // The listener is registered before capifyModule runs, so a Capfile created during that call
    // is still observed.
    fileManager.addVirtualFileListener(new VirtualFileListener() {
      @Override
      public void fileCreated(@NotNull VirtualFileEvent event) {
        final VirtualFile file = event.getFile();
        // The match is by name only, so a file called Capfile created anywhere in the virtual file
        // system triggers this.
        if ("Capfile".equals(file.getName())) {
          final VirtualFile dir = file.getParent();
          if (dir != null) {
            // The false argument opens the file without focusing its editor. The listener then
            // removes itself, so only the first Capfile that has a parent directory is opened.
            FileEditorManager.getInstance(module.getProject()).openFile(file, false);
            fileManager.removeVirtualFileListener(this);
          }
        }
      }
    });

    CapistranoUtil.capifyModule(sdk, module);
  }
}
