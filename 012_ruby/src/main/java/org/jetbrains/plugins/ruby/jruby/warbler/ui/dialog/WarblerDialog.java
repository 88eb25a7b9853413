/*
 * Ties the dialog to a WarblerActionModel in both directions. The widgets built in
 * createCenterPanel write each edit straight into the model's config, and the model's problem
 * events call updateProblems, which refreshes the labels, the fix link and the OK button. The
 * constructor registers its model listener before init() builds the panel, then runs
 * updateProblems once so problems that already exist show up at once. The three file tabs each
 * build their own tree over the module directory and mark their own list's files in bold. The fix
 * link passes the current environment problem's type to every WarblerDialogListener.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.ui.dialog;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileChooser.tree.FileNode;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.FormBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.jruby.warbler.actions.ToggleFileListAction;
import org.jetbrains.plugins.ruby.jruby.warbler.helpers.WarblerConfigHelper;
import org.jetbrains.plugins.ruby.jruby.warbler.model.WarblerActionModel;
import org.jetbrains.plugins.ruby.jruby.warbler.model.WarblerActionModelChangeListener;
import org.jetbrains.plugins.ruby.jruby.warbler.model.config.WarblerConfigModel;
import org.jetbrains.plugins.ruby.jruby.warbler.model.toggle.ToggleFileListModel;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerConfigProblem;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerEnvironmentProblem;

/**
 * Edits the Warbler config of the model in place (the archive's name, its features, and the module files to include,
 * exclude and put in WEB-INF, each list toggled on a tree of the module directory) and shows the model's
 * environment problem with a link that asks the listeners to fix it, and its config problem; OK is enabled only
 * while there is neither.
 */
public class WarblerDialog extends DialogWrapper {
    private final WarblerActionModel model;
    /**
     * A copy-on-write list lets fireFixActionPerformed iterate over a snapshot, so a listener may
     * add listeners while it is being notified without breaking the loop.
     */
    private final List<WarblerDialogListener> listeners = ContainerUtil.createLockFreeCopyOnWriteList();
    /**
     * The problem widgets are fields because updateProblems writes to them from the constructor
     * and from model events, and createCenterPanel only places them.
     */
    private final JLabel environmentProblemLabel = new JLabel();
    /**
     * The handler reads the model when the link is clicked, not when it is built, so it always
     * acts on the current problem.
     */
    private final ActionLink fixLink = new ActionLink("", e -> fireFixActionPerformed());
    private final JLabel configProblemLabel = new JLabel();

    public WarblerDialog(@NotNull final WarblerActionModel model) {
        super(model.getModule().getProject(), true);
        this.model = model;
        setTitle(RBundle.message("warbler.dialog.caption"));
        // Both callbacks ignore the problem they are passed and re-read both problems from the
        // model, so a change of either kind refreshes the whole problem area.
        model.addWarblerActionModelChangeListener(new WarblerActionModelChangeListener() {
            @Override
            public void environmentProblemChanged(WarblerEnvironmentProblem problem) {
                updateProblems();
            }

            @Override
            public void configProblemChanged(WarblerConfigProblem problem) {
                updateProblems();
            }
        });
        // DialogWrapper.init() builds the UI and calls createCenterPanel, so the file tabs and
        // problem widgets are laid out here.
        init();
        // A model listener hears only later changes. Without this first sync, OK stays enabled and
        // the labels stay empty even when the model already has a problem.
        updateProblems();
    }

    public void addWarblerDialogListener(@NotNull final WarblerDialogListener listener) {
        listeners.add(listener);
    }

    @Override
    protected JComponent createCenterPanel() {
        final WarblerConfigModel config = model.getConfig();
        // The field starts from the config's current name. The listener below then writes the
        // whole text back on every insert and remove, so clearing the field stores an empty
        // string, not null.
        final JTextField fileName = new JTextField(config.getFileName());
        fileName.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(DocumentEvent e) {
                config.setFileName(fileName.getText());
            }
        });
        // The problem label, the fix link and the config problem label go last, below the file
        // tabs, in that order.
        return FormBuilder.createFormBuilder()
            .addLabeledComponent(RBundle.message("warbler.dialog.file.name"), fileName)
            .addComponent(createCheckBox("warbler.dialog.executable", config.isExecutable(), config::setExecutable))
            .addComponent(createCheckBox("warbler.dialog.precompiled", config.isPrecompiled(), config::setPrecompiled))
            .addComponent(createCheckBox("warbler.dialog.gem.jar", config.isGemJar(), config::setGemJar))
            .addComponent(createCheckBox("warbler.dialog.trace", config.isTrace(), config::setTrace))
            .addComponent(createFileLists(config))
            .addComponent(environmentProblemLabel)
            .addComponent(fixLink)
            .addComponent(configProblemLabel)
            .getPanel();
    }

    private JComponent createFileLists(@NotNull final WarblerConfigModel config) {
        // All three tabs browse this one directory. createFileList requires a non-null directory.
        final VirtualFile moduleDir = WarblerConfigHelper.getModuleDir(model.getModule());
        final JTabbedPane tabs = new JTabbedPane();
        // Each tab gets its own Tree and its own node cache, so expansion and selection differ per
        // tab, while the bold marks come from that tab's list model.
        tabs.addTab(RBundle.message("warbler.dialog.include"), createFileList(moduleDir, config.getIncludeModel(), "warbler.dialog.include"));
        tabs.addTab(RBundle.message("warbler.dialog.exclude"), createFileList(moduleDir, config.getExcludeModel(), "warbler.dialog.exclude"));
        tabs.addTab(RBundle.message("warbler.dialog.web.inf"), createFileList(moduleDir, config.getWebInfConfigModel(), "warbler.dialog.web.inf"));
        return tabs;
    }

    /**
     * A tree of the module directory, the files of the list in bold, with a button that toggles the selected files.
     */
    private static JComponent createFileList(@NotNull VirtualFile moduleDir, @NotNull ToggleFileListModel listModel, String key) {
        final Tree tree = new Tree(createFileTreeModel(moduleDir));
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                // The super call sets the text, icon and selection colours. The font must then be
                // set for both outcomes, because one renderer is reused for every row and a bold
                // row would otherwise leave later rows bold.
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                // A value that is not a FileNode is always drawn plain.
                final boolean listed = value instanceof FileNode node && listModel.contains(node.getFile());
                setFont(getFont().deriveFont(listed ? Font.BOLD : Font.PLAIN));
                return this;
            }
        });
        // The action works on this tree's selection and on this tab's list model; its text comes
        // from the same key as the tab title.
        final ToggleFileListAction action = new ToggleFileListAction(tree, listModel, RBundle.message(key), AllIcons.General.Add);
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(action.createCustomComponent(action.getTemplatePresentation(), "WarblerDialog"), BorderLayout.NORTH);
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        return panel;
    }

    /**
     * The files below the directory, read as the tree is opened; each file keeps one node.
     */
    private static TreeModel createFileTreeModel(@NotNull VirtualFile root) {
        // Keeps one FileNode per VirtualFile, so repeated getRoot and getChild calls give JTree
        // the same node object for the same file.
        final Map<VirtualFile, FileNode> nodes = new HashMap<>();
        return new TreeModel() {
            private FileNode node(VirtualFile file) {
                return nodes.computeIfAbsent(file, FileNode::new);
            }

            // Children are read from the VirtualFile again on every call; a plain file reports
            // none.
            private VirtualFile[] children(Object parent) {
                final VirtualFile file = ((FileNode)parent).getFile();
                return file.isDirectory() ? file.getChildren() : VirtualFile.EMPTY_ARRAY;
            }

            @Override
            public Object getRoot() {
                return node(root);
            }

            @Override
            public Object getChild(Object parent, int index) {
                return node(children(parent)[index]);
            }

            @Override
            public int getChildCount(Object parent) {
                return children(parent).length;
            }

            // Leaf status depends only on the directory flag, so an empty directory still shows as
            // a non-leaf with zero children.
            @Override
            public boolean isLeaf(Object node) {
                return !((FileNode)node).getFile().isDirectory();
            }

            // The model keeps no listeners, so it never fires tree events, and an edited value is
            // ignored.
            @Override
            public void valueForPathChanged(TreePath path, Object newValue) {
            }

            @Override
            public int getIndexOfChild(Object parent, Object child) {
                // indexOf relies on VirtualFile equality, so a child that is not under the parent
                // gives -1, as the TreeModel contract requires.
                return Arrays.asList(children(parent)).indexOf(((FileNode)child).getFile());
            }

            @Override
            public void addTreeModelListener(TreeModelListener l) {
            }

            @Override
            public void removeTreeModelListener(TreeModelListener l) {
            }
        };
    }

    private static JCheckBox createCheckBox(String key, boolean selected, Consumer<Boolean> setter) {
        final JCheckBox checkBox = new JCheckBox(RBundle.message(key), selected);
        // This reads isSelected instead of the event's state; the item listener fires on both
        // select and deselect, so the config follows every toggle.
        checkBox.addItemListener(e -> setter.accept(checkBox.isSelected()));
        return checkBox;
    }

    /**
     * Both problems are read fresh from the model, whichever one changed.
     */
    private void updateProblems() {
        final WarblerEnvironmentProblem environmentProblem = model.getEnvironmentProblem();
        final WarblerConfigProblem configProblem = model.getConfigProblem();
        environmentProblemLabel.setText(environmentProblem == null ? "" : environmentProblem.getMessage());
        // With no environment problem, the link text is cleared and the link is hidden, so no fix
        // can be requested.
        fixLink.setText(environmentProblem == null ? "" : environmentProblem.getFixActionCaption());
        fixLink.setVisible(environmentProblem != null);
        configProblemLabel.setText(configProblem == null ? "" : configProblem.getMessage());
        // OK needs both problems to be null. For example, a config problem alone disables OK while
        // the fix link stays hidden.
        setOKActionEnabled(environmentProblem == null && configProblem == null);
    }

    private void fireFixActionPerformed() {
        final WarblerEnvironmentProblem environmentProblem = model.getEnvironmentProblem();
        // The problem can clear between the time the link is shown and the time it is clicked, so
        // a null problem notifies no one.
        if (environmentProblem == null) return;
        for (WarblerDialogListener listener : listeners) {
            // Listeners receive only the problem's type, not the problem object.
            listener.fixActionPerformed(environmentProblem.getType());
        }
    }
}
