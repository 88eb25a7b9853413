// Stand-in for the host platform: a hierarchy view with several trees (one per view type) over one element, and a
// scope the trees are limited to.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * changeView gives the view's tree just one root node holding the structure's root element, with
 * no children built beneath it, unlike the platform, whose hierarchy trees are filled from the
 * tree structure as nodes expand.
 */
public abstract class HierarchyBrowserBaseEx implements HierarchyBrowser {
  public static final String SCOPE_PROJECT = "Production";
  public static final String SCOPE_ALL = "All";
  public static final String SCOPE_CLASS = "This Class";
  public static final String SCOPE_TEST = "Test";

  protected final Project myProject;
  private final PsiElement myElement;
  private final Map<String, JTree> myTrees = new LinkedHashMap<>();
  private String myCurrentViewType;
  private String myCurrentScopeType = SCOPE_ALL;

  protected HierarchyBrowserBaseEx(Project project, PsiElement element) {
    myProject = project;
    myElement = element;
    createTrees(myTrees);
  }

  protected abstract PsiElement getElementFromDescriptor(HierarchyNodeDescriptor descriptor);

  protected abstract void createTrees(Map<? super String, ? super JTree> trees);

  protected abstract boolean isApplicableElement(PsiElement element);

  protected abstract HierarchyTreeStructure createHierarchyTreeStructure(String type, PsiElement psiElement);

  protected abstract Comparator<NodeDescriptor<?>> getComparator();

  protected JTree createTree(boolean dndAware) {
    JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
    tree.setRootVisible(false);
    return tree;
  }

  public String getCurrentScopeType() {
    return myCurrentScopeType;
  }

  public String getCurrentViewType() {
    return myCurrentViewType;
  }

  /** Shows the view of the type: its tree gets the root node of the view's tree structure. */
  public void changeView(String typeName) {
    myCurrentViewType = typeName;
    JTree tree = myTrees.get(typeName);
    if (tree == null || !isApplicableElement(myElement)) return;
    HierarchyTreeStructure structure = createHierarchyTreeStructure(typeName, myElement);
    Object root = structure == null ? null : structure.getRootElement();
    tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(root)));
  }
}
