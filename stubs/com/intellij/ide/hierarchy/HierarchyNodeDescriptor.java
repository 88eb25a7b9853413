// Stand-in for the host platform: a node of a hierarchy tree, made for a PSI element, with its text and its children
// once they are built.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.psi.PsiElement;

import java.awt.Color;
import java.awt.Font;
import javax.swing.Icon;

public class HierarchyNodeDescriptor extends NodeDescriptor<Object> {
  protected final Project myProject;
  private final NodeDescriptor<?> myParentDescriptor;
  private final PsiElement myElement;
  private final boolean myIsBase;
  protected CompositeAppearance myHighlightedText = new CompositeAppearance();
  protected Color myColor;
  protected String myName;
  private Object[] myCachedChildren;

  protected HierarchyNodeDescriptor(Project project, NodeDescriptor<?> parentDescriptor, PsiElement element, boolean isBase) {
    myProject = project;
    myParentDescriptor = parentDescriptor;
    myElement = element;
    myIsBase = isBase;
  }

  @Override
  public Object getElement() {
    return myElement;
  }

  /** The element, or null once it is no longer valid. */
  public PsiElement getPsiElement() {
    return myElement != null && myElement.isValid() ? myElement : null;
  }

  public NodeDescriptor<?> getParentDescriptor() {
    return myParentDescriptor;
  }

  public boolean isBase() {
    return myIsBase;
  }

  /** Refreshes the node's presentation; true when it changed. */
  public boolean update() {
    return false;
  }

  /** Marks the node as showing an element that is gone; the node changed. */
  protected boolean invalidElement() {
    myName = "INVALID";
    return true;
  }

  protected Icon getIcon(PsiElement element) {
    return element.getIcon(0);
  }

  public Object[] getCachedChildren() {
    return myCachedChildren;
  }

  public void setCachedChildren(Object[] cachedChildren) {
    myCachedChildren = cachedChildren;
  }

  /** How the place of an element (its file, its package) is drawn after its name: grey. */
  public static TextAttributes getPackageNameAttributes() {
    return new TextAttributes(Color.GRAY, null, Font.PLAIN);
  }

  @Override
  public String toString() {
    return myName != null ? myName : myHighlightedText.getText();
  }
}
