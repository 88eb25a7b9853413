/*
 * Builds a tree with a file node and a folder node under one root, plus a ToggleFileListModel and
 * a ToggleFileListAction over both. The action is driven by changing the tree selection.
 * Performing it twice on the file adds the file and then removes it. With the folder selected,
 * update is expected to disable the action. The same event is reused, so the presentation set by
 * update can be read afterwards.
 */
package org.jetbrains.plugins.ruby.jruby.warbler;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileChooser.FileElement;
import com.intellij.openapi.fileChooser.ex.FileNodeDescriptor;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.Tree;
import org.jetbrains.plugins.ruby.jruby.warbler.actions.ToggleFileListAction;
import org.jetbrains.plugins.ruby.jruby.warbler.model.toggle.ToggleFileListModel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Toggling the selected files of a file tree in and out of a Warbler file list; folders only where the list takes them. */
class ToggleFileListActionTest {
  @Test
  void selectedFilesAreToggledInAndOutOfTheList(@TempDir Path dir) throws Exception {
    // writeString returns the path, so the file exists before the virtual file is looked up.
    VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("a.rb"), ""));
    VirtualFile folder = LocalFileSystem.getInstance().findFileByNioFile(Files.createDirectories(dir.resolve("lib")));
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    DefaultMutableTreeNode fileNode = new DefaultMutableTreeNode(new FileNodeDescriptor(new FileElement(file, "a.rb")));
    DefaultMutableTreeNode folderNode = new DefaultMutableTreeNode(new FileNodeDescriptor(new FileElement(folder, "lib")));
    root.add(fileNode);
    root.add(folderNode);
    Tree tree = new Tree(new javax.swing.tree.DefaultTreeModel(root));
    // The test names this model filesOnly; with it, a selected folder is expected to disable the
    // action.
    ToggleFileListModel filesOnly = new ToggleFileListModel(true, false);
    ToggleFileListAction action = new ToggleFileListAction(tree, filesOnly, "Include", new ImageIcon());
    AnActionEvent event = new AnActionEvent(null, "test");

    tree.setSelectionPath(new TreePath(new Object[]{root, fileNode}));
    // The first call puts the selected file into the list, and the second call takes it out again.
    action.actionPerformed(event);
    assertTrue(filesOnly.contains(file));
    // isSelected is expected to report that the selected file is now in the list.
    assertTrue(action.isSelected(event));
    action.actionPerformed(event);
    assertFalse(filesOnly.contains(file));

    tree.setSelectionPath(new TreePath(new Object[]{root, folderNode}));
    action.update(event);
    assertFalse(event.getPresentation().isEnabled());
  }
}
