/*
 * Dialog that lets the user pick one Ruby class, either by typing its name or by browsing the
 * project tree. createCenterPanel builds two tabs, name search at index 0 and a project file tree
 * at index 1. Tab switches, tree selection and name-panel changes all call handleSelectionChanged,
 * which enables OK only when calcSelectedClass yields a class. OK goes through doOKAction, which
 * records the class and sets myResult, while the name panel's callback sets both directly.
 * showDialog resets myResult, shows the dialog and returns the flag; getSelectedClass then gives
 * the choice.
 */
package org.jetbrains.plugins.ruby.ruby.ui;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.projectView.impl.AbstractProjectTreeStructure;
import com.intellij.ide.projectView.impl.ProjectAbstractTreeStructureBase;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.gotoByName.ChooseByNameModel;
import com.intellij.ide.util.gotoByName.ChooseByNamePanel;
import com.intellij.ide.util.gotoByName.ChooseByNamePopupComponent;
import com.intellij.ide.util.gotoByName.GotoClassModel2;
import com.intellij.ide.util.treeView.AlphaComparator;
import com.intellij.ide.util.treeView.NodeRenderer;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.openapi.wm.ex.IdeFocusTraversalPolicy;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.DoubleClickListener;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.TabbedPaneWrapper;
import com.intellij.ui.TreeUIHelper;
import com.intellij.ui.tree.AsyncTreeModel;
import com.intellij.ui.tree.StructureTreeModel;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.indexing.FindSymbolParameters;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ExceptionCachingFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;

public final class TreeRClassChooserDialog extends DialogWrapper {
    @NotNull private final Project myProject;
    @NotNull
    private final GlobalSearchScope mySearchScope;
    private Tree myTree;
    /**
     * Passed to the name panel as its context; when non-null it is preselected once in the result
     * list and then cleared, so later list refreshes keep the user's selection.
     */
    @Nullable
    private RClass myInitialClass = null;
    private ChooseByNamePanel myGotoByNamePanel;
    private TabbedPaneWrapper myTabbedPane;

    /**
     * Set by doOKAction or by MyCallback, and read by callers after showDialog.
     */
    private RClass mySelectedClass;
    /**
     * True only after a confirmation that produced a class.
     */
    private boolean myResult;

    public TreeRClassChooserDialog(@NotNull Project project, @NotNull @NlsContexts.DialogTitle String title, @NotNull GlobalSearchScope scope) {
        super(project, true);
        myProject = project;
        mySearchScope = scope;
        setTitle(title);
        // init() builds the content through createCenterPanel, so handleSelectionChanged must come
        // after it, once the tabs and name panel exist; at that point it disables OK unless a
        // class is already chosen.
        init();
        handleSelectionChanged();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return myGotoByNamePanel.getPreferredFocusedComponent();
    }

    public RClass getSelectedClass() {
        return mySelectedClass;
    }

    public boolean showDialog() {
        // Reset so a result from an earlier showing does not carry over.
        myResult = false;
        show();
        return myResult;
    }

    /**
     * @return
     * Get selected class
      */
    @Nullable
    private RClass calcSelectedClass() {
      // Index 0 is the name-search tab, so its chosen element is used; any other tab falls through
      // to the tree selection.
      if (myTabbedPane.getSelectedIndex() == 0){
          return (RClass) myGotoByNamePanel.getChosenElement();
      }
      final TreePath path = myTree.getSelectionPath();
      if (path == null) return null;
      final DefaultMutableTreeNode lastPathComponent = (DefaultMutableTreeNode)path.getLastPathComponent();
      final Object userObject = lastPathComponent.getUserObject();
      // Only a selected file node counts: for a Ruby file, the first top-level class passing
      // ExceptionCachingFilter is returned, and directories, non-Ruby files or files with no
      // accepted class give null.
      if (userObject instanceof PsiFileNode) {
          final PsiFile psiFile = ((PsiFileNode)userObject).getValue();
          if (psiFile instanceof RFile) {
              final List<RClass> classes = RContainerUtil.getTopLevelClasses((RFile)psiFile);
              for (RClass aClass: classes) {
                  if (aClass != null &&  ExceptionCachingFilter.isAcceptedClass(aClass)) {
                      return aClass;
                  }
              }
          }
      }
      return null;
    }

    @Nullable
    private RClass getContext() {
        return myInitialClass;
    }

    private ModalityState getModalityState() {
        // The modality state is taken from this dialog's root pane, so the name panel's updates
        // are delivered while the dialog is showing.
        return ModalityState.stateForComponent(getRootPane());
    }

    private void handleSelectionChanged() {
        final RClass selection = calcSelectedClass();
        setOKActionEnabled(selection != null);
    }

    @Nullable
    protected JComponent createCenterPanel() {
        AbstractProjectTreeStructure myStructure = new AbstractProjectTreeStructure(myProject){
            @Override
            public boolean isHideEmptyMiddlePackages(){
                return true;
            }

            @Override
            public boolean isShowLibraryContents(){
                return true;
            }

            @Override
            public boolean isShowModules(){
                return false;
            }
        };
        // Nodes are sorted alphabetically, and both tree models are tied to the dialog's
        // disposable so they are released when it closes.
        StructureTreeModel<ProjectAbstractTreeStructureBase> model = new StructureTreeModel<>(myStructure, getDisposable());
        model.setComparator(AlphaComparator.getInstance());
        myTree = new Tree(new AsyncTreeModel(model, getDisposable()));
        myTree.setRootVisible(false);
        myTree.setShowsRootHandles(true);
        myTree.expandRow(0);
        myTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        myTree.setCellRenderer(new NodeRenderer());
        final JScrollPane treePane = ScrollPaneFactory.createScrollPane(myTree);
        treePane.setPreferredSize(new Dimension(500, 300));
        myTree.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                // Enter in the tree confirms, and doOKAction leaves the dialog open if the
                // selection yields no class.
                if (KeyEvent.VK_ENTER == e.getKeyCode()) {
                    doOKAction();
                }
            }
        });
        new DoubleClickListener() {
          @Override
          protected boolean onDoubleClick(@NotNull MouseEvent event) {
          final TreePath path = myTree.getPathForLocation(event.getX(), event.getY());
            // A double click confirms only on an already selected row, so a click on empty space
            // or on a different row does nothing.
            if (path != null && myTree.isPathSelected(path)) {
              doOKAction();
              return true;
            }
            return false;
          }
        }.installOn(myTree);

        myTree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                handleSelectionChanged();
            }
        });

        TreeUIHelper.getInstance().installTreeSpeedSearch(myTree);

        final JPanel gotoByNamePanel = new JPanel(new BorderLayout());
        // The null name means the search field starts empty; the panel's component is placed into
        // gotoByNamePanel later, inside initUI.
        myGotoByNamePanel = new MyChooseByNamePanel(null, gotoByNamePanel);
        myTabbedPane = new TabbedPaneWrapper(getDisposable());
        // Tab order matters: calcSelectedClass treats index 0 as this search tab.
        myTabbedPane.addTab(IdeBundle.message("tab.chooser.search.by.name"), gotoByNamePanel);
        myTabbedPane.addTab(IdeBundle.message("tab.chooser.project"), treePane);

        // Starts the name panel with MyCallback for picks and false so only one element can be
        // selected.
        myGotoByNamePanel.invoke(new MyCallback(), getModalityState(), false);

        myTabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                handleSelectionChanged();
            }
        });

        return myTabbedPane.getComponent();
    }

    private ChooseByNameModel createChooseByNameModel() {
        return new MyGotoClassModel(myProject);
    }


    @Override
    protected void doOKAction() {
        // Set only once a class is chosen, so showDialog reports false for a dialog cancelled after
        // an OK with no class chosen.
        mySelectedClass = calcSelectedClass();
        // Returning here keeps the dialog open and myResult unchanged.
        if (mySelectedClass == null) return;
        myResult = true;
        super.doOKAction();
    }

    @Override
    protected String getDimensionServiceKey() {
        // Key under which DialogWrapper remembers this dialog's size and location between
        // openings.
        return "#com.intellij.ide.util.TreeClassChooserDialog";
    }

    private class MyChooseByNamePanel extends ChooseByNamePanel {
      private final JPanel dummyPanel;

      MyChooseByNamePanel(final String name, final JPanel dummyPanel){
        // Passes whether the search scope includes libraries, plus getContext() as the context
        // element.
        super(myProject, createChooseByNameModel(), name, mySearchScope.isSearchInLibraries(), getContext());
        this.dummyPanel = dummyPanel;
      }

      @Override
      protected void showTextFieldPanel(){
      }

      @Override
      protected void close(boolean isOk){
        // Routes the panel's own close to the dialog's OK or cancel handling, so the OK path still
        // checks for a chosen class.
        super.close(isOk);
        if (isOk){
          doOKAction();
        }
        else{
          doCancelAction();
        }
      }

      @Override
      protected void initUI(ChooseByNamePopupComponent.Callback callback, ModalityState modalityState, boolean allowMultipleSelection){
        super.initUI(callback, modalityState, allowMultipleSelection);
        // Embeds the built panel in the tab's placeholder, then requests focus for its preferred
        // component once pending focus changes have settled.
        dummyPanel.add(myGotoByNamePanel.getPanel(), BorderLayout.CENTER);
        final IdeFocusManager fm = IdeFocusManager.getGlobalInstance();
        fm.doWhenFocusSettlesDown(() -> fm.requestFocus(IdeFocusTraversalPolicy.getPreferredFocusedComponent(myGotoByNamePanel.getPanel()), true));
      }

      @Override
      protected void showList() {
        super.showList();
        if (myInitialClass != null) {
          // The preselection waits for a non-empty list, so an empty first result keeps
          // myInitialClass for a later showList.
          if (myList.getModel().getSize() > 0) {
            myList.setSelectedValue(myInitialClass, true);
            myInitialClass = null;
          }
        }
      }

      @Override
      protected void chosenElementMightChange(){
          // Re-evaluates whether OK is enabled each time the name panel reports a possible change.
          handleSelectionChanged();
      }
    }

    private class MyCallback extends ChooseByNamePopupComponent.Callback{
      public void elementChosen(Object element){
        // Stores the chosen element directly and closes with OK without calling doOKAction, so
        // myResult is set here.
        mySelectedClass = (RClass) element;
        myResult = true;
        close(DialogWrapper.OK_EXIT_CODE);
      }
    }

    private class MyGotoClassModel extends GotoClassModel2 {
        private final ProjectFileIndex myIndex;

        MyGotoClassModel(@NotNull final Project project) {
            super(project);
            // Used below to tell library sources apart from project files.
            myIndex = ProjectRootManager.getInstance(myProject).getFileIndex();
        }

        @NotNull
        @Override
        public Object[] getElementsByName(@NotNull String name, @NotNull FindSymbolParameters parameters, @NotNull ProgressIndicator canceled) {
            // Index lookups need read access, so the query runs inside a read action.
            Collection<RElementWithFQN> classes = ReadAction
                    .compute(() -> RubyClassModuleNameIndex.getInstance().getElements(myProject, mySearchScope, name));

            boolean searchInLibraries = parameters.isSearchInLibraries();
            List<RPsiElement> list = new ArrayList<>();
            for (RPsiElement clazz : classes) {
                final VirtualFile vFile = clazz.getContainingFile().getVirtualFile();
                // An element is kept when libraries are searched or its file is known and not a
                // library source, and in both cases it must pass ExceptionCachingFilter; elements
                // without a virtual file are dropped when libraries are excluded.
                if ((searchInLibraries || (vFile != null && !myIndex.isInLibrarySource(vFile))) && ExceptionCachingFilter.isAcceptedClass(clazz)) {
                    list.add(clazz);
                }
            }
            return list.toArray(RPsiElement.EMPTY_ARRAY);
        }

        @Override
        @Nullable
        public String getPromptText(){
          // Returning null shows no prompt text above the search field.
          return null;
        }
    }
}
