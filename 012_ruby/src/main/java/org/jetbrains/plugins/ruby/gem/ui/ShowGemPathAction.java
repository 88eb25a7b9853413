/*
 * A tree toolbar action, bound to Ctrl+P, that reveals the selected gem's location in the system
 * file manager. update enables it only when the selected node carries gem info with a file.
 * actionPerformed reads the same file again from the current selection and opens it as a directory
 * or as a file, depending on its kind.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.icons.AllIcons;
import com.intellij.ide.actions.RevealFileAction;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.SimpleTree;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;

class ShowGemPathAction extends AnAction implements DumbAware {
  @NotNull
  private final SimpleTree myTree;

  private ShowGemPathAction(@NotNull final SimpleTree tree) {
    super(() -> RBundle.message("ruby.ide.sdk.configurable.show.gem.path.title"), AllIcons.Actions.MenuOpen);

    myTree = tree;
    setShortcutSet(CustomShortcutSet.fromString("ctrl P"));
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final VirtualFile file = getGemFileFolder();
    if (file == null) return;

    // A file without a canonical path is skipped silently, even though update had enabled the
    // action.
    final String path = file.getCanonicalPath();
    if (path == null) return;

    // Directories are opened through openDirectory. Anything else goes to openFile, which handles
    // plain files.
    if (file.isDirectory()) {
      RevealFileAction.openDirectory(new File(path));
    }
    else {
      RevealFileAction.openFile(new File(path));
    }
  }

  @NotNull
  @Override
  public ActionUpdateThread getActionUpdateThread() {
    // update therefore runs on a background thread, where it performs the same selection lookup as
    // actionPerformed.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull final AnActionEvent e) {
    final Presentation presentation = e.getPresentation();
    presentation.setVisible(true);
    presentation.setEnabled(getGemFileFolder() != null);
  }

  /**
   * Returns null when no node with gem info is selected, or when the gem has no file. Either case
   * disables the action.
   */
  private @Nullable VirtualFile getGemFileFolder() {
    final GemInfo gemInfo = RubySdkGemsConfigurableBase.getSelectedNodeGemInfo(myTree);
    return gemInfo == null ? null : gemInfo.getFile();
  }

  static AnAction actionButton(@NotNull final SimpleTree tree) {
    return new ShowGemPathAction(tree);
  }
}
