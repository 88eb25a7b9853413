/*
 * Toolbar toggle that adds the files selected in a tree to a ToggleFileListModel, or removes them
 * from it. Each callback first collects the selected files with getSelectedFiles. isSelected shows
 * whether the first selected file is in the model, and setSelected applies the new state to every
 * selected file, then repaints. update enables the toggle only when the selection is non-empty and
 * every file is of a kind the model allows. The action is drawn as a button that shows text beside
 * its icon.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.actions;

import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.actionSystem.impl.ActionButtonWithText;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.ex.FileNodeDescriptor;
import com.intellij.openapi.fileChooser.tree.FileNode;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.Tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.jruby.warbler.model.toggle.ToggleFileListModel;

public class ToggleFileListAction extends ToggleAction implements CustomComponentAction {
  private static final Logger LOG = Logger.getInstance(ToggleFileListAction.class);

  private final Tree tree;
  private final ToggleFileListModel model;


  public ToggleFileListAction(@NotNull Tree tree,
                              @NotNull ToggleFileListModel model,
                              @NotNull @NlsActions.ActionText String text,
                              @NotNull Icon icon) {
    this.tree = tree;
    this.model = model;
    getTemplatePresentation().setText(text);
    getTemplatePresentation().setIcon(icon);
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Updates run on a background thread, so the tree selection is fetched on the EDT in
    // getSelectedFiles.
    return ActionUpdateThread.BGT;
  }

  /**
   * Return the currently selected files from the tree.
   *
   * @param e The action event that triggered this method.
   * @return The selected files in a {@link List}, maybe empty but never {@code null}.
   */
  protected @NotNull List<VirtualFile> getSelectedFiles(@NotNull AnActionEvent e) {
    List<VirtualFile> result = new ArrayList<>();
    // Swing state must be read on the EDT, so the update session runs tree::getSelectionPaths
    // there. The result is null when nothing is selected, and the list is then empty.
    TreePath[] selectionPaths = e.getUpdateSession().compute(this, "getSelectionPaths", ActionUpdateThread.EDT, tree::getSelectionPaths);
    if (selectionPaths != null) {
      for (TreePath treePath : selectionPaths) {
        Object last = treePath.getLastPathComponent();
        // Two node shapes are accepted: a file chooser FileNode, or a DefaultMutableTreeNode whose
        // user object is a FileNodeDescriptor. A DefaultMutableTreeNode holding any other object
        // is skipped silently, and other node classes are logged as errors.
        if (last instanceof FileNode) {
          FileNode node = (FileNode) last;
          result.add(node.getFile());
        } else if (last instanceof DefaultMutableTreeNode) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) last;
          Object nodeDescriptor = node.getUserObject();
          if (nodeDescriptor instanceof FileNodeDescriptor) {
            FileNodeDescriptor fileNodeDescriptor = (FileNodeDescriptor) nodeDescriptor;
            result.add(fileNodeDescriptor.getElement().getFile());
          }
        } else {
          LOG.error("Unexpected node class: " + last.getClass());
        }
      }
    }
    return result;
  }

  @Override
  public boolean isSelected(@NotNull AnActionEvent e) {
    boolean result = false;
    List<VirtualFile> selectedFiles = getSelectedFiles(e);
    if (!selectedFiles.isEmpty()) {
      // Only the first file decides. If a.rb is in the model and b.rb is not, selecting both shows
      // the toggle as on, and clicking it then removes both.
      result = model.contains(selectedFiles.get(0));
    }
    return result;
  }

  @Override
  public void setSelected(@NotNull AnActionEvent e, boolean state) {
    List<VirtualFile> selectedFiles = getSelectedFiles(e);
    if (!selectedFiles.isEmpty()) {
      for (VirtualFile selectedFile : selectedFiles) {
        if (state) {
          model.addFile(selectedFile);
        } else {
          model.removeFile(selectedFile);
        }
      }
      // The repaint runs only when something changed, so the tree is redrawn after the model
      // update.
      tree.repaint();
    }
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    super.update(e);
    Presentation presentation = e.getPresentation();
    // On an empty selection the loop does not run, so enabled stays false. Otherwise each non-null
    // file overwrites the flag with the model's allowance for its kind. The loop stops at the
    // first file that is not allowed, so one disallowed directory disables the whole action.
    boolean enabled = true;
    List<VirtualFile> selectedFiles = getSelectedFiles(e);
    if (selectedFiles.isEmpty()) {
      enabled = false;
    }
    for (VirtualFile file : selectedFiles) {
      if (file == null) {
        continue;
      }
      if (file.isDirectory()) {
        enabled = model.isAllowDirectory();
      } else {
        enabled = model.isAllowFile();
      }
      if (!enabled) {
        break;
      }
    }
    presentation.setEnabled(enabled);
  }

  @Override
  public @NotNull JComponent createCustomComponent(@NotNull Presentation presentation, @NotNull String place) {
    // ActionButtonWithText draws the presentation text next to the icon, at the toolbar's default
    // minimum button size.
    return new ActionButtonWithText(
        this,
        presentation,
        place,
        ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE
    );
  }
}
