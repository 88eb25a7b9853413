// Stand-in for the host platform: the tree of a hierarchy view, grown from its base node; each node's children are
// built once and kept.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.AbstractTreeStructure;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ui.tree.LeafState;

public abstract class HierarchyTreeStructure extends AbstractTreeStructure {
  protected HierarchyNodeDescriptor myBaseDescriptor;
  private HierarchyNodeDescriptor myRoot;
  protected final Project myProject;

  protected HierarchyTreeStructure(Project project, HierarchyNodeDescriptor baseDescriptor) {
    myProject = project;
    setBaseElement(baseDescriptor);
  }

  public final HierarchyNodeDescriptor getBaseDescriptor() {
    return myBaseDescriptor;
  }

  /** Makes the node the base; the root is its topmost ancestor. */
  protected final void setBaseElement(HierarchyNodeDescriptor baseElement) {
    myBaseDescriptor = baseElement;
    myRoot = baseElement;
    while (myRoot != null && myRoot.getParentDescriptor() instanceof HierarchyNodeDescriptor parent) {
      myRoot = parent;
    }
  }

  @Override
  public final Object getRootElement() {
    return myRoot;
  }

  @Override
  public final Object[] getChildElements(Object element) {
    if (!(element instanceof HierarchyNodeDescriptor descriptor)) return new Object[0];
    Object[] children = descriptor.getCachedChildren();
    if (children == null) {
      children = buildChildren(descriptor);
      descriptor.setCachedChildren(children);
    }
    return children;
  }

  protected abstract Object[] buildChildren(HierarchyNodeDescriptor descriptor);

  /** Whether every node shows as expandable before its children are built. */
  public boolean isAlwaysShowPlus() {
    return false;
  }

  public LeafState getLeafState(Object element) {
    return isAlwaysShowPlus() ? LeafState.NEVER : LeafState.DEFAULT;
  }

  /** Where a scope type ("This Class", "Production", "Test", "All") looks; test sources are not told apart here. */
  protected SearchScope getSearchScope(String scopeType, PsiElement thisClass) {
    if (HierarchyBrowserBaseEx.SCOPE_CLASS.equals(scopeType)) return new LocalSearchScope(thisClass);
    if (HierarchyBrowserBaseEx.SCOPE_ALL.equals(scopeType)) return GlobalSearchScope.allScope(myProject);
    // Any other type, custom named scopes included, gives the whole project here; the platform
    // resolves named scopes.
    return GlobalSearchScope.projectScope(myProject);
  }

  /** Whether the element lies in the scope of the given type around the base class. */
  protected boolean isInScope(PsiElement baseClass, PsiElement srcElement, String scopeType) {
    if (HierarchyBrowserBaseEx.SCOPE_ALL.equals(scopeType)) return true;
    PsiFile file = srcElement.getContainingFile();
    if (HierarchyBrowserBaseEx.SCOPE_CLASS.equals(scopeType)) {
      for (PsiElement e = srcElement; e != null && !(e instanceof PsiFile); e = e.getParent()) {
        if (e.equals(baseClass)) return true;
      }
      return false;
    }
    return file != null && file.getVirtualFile() != null && getSearchScope(scopeType, baseClass).contains(file.getVirtualFile());
  }
}
