// Stand-in for the host platform: the class hierarchy view with its three trees (the whole hierarchy, supertypes,
// subtypes).
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.ui.PopupHandler;

import java.util.Map;
import javax.swing.JPanel;
import javax.swing.JTree;

public abstract class TypeHierarchyBrowserBase extends HierarchyBrowserBaseEx {
  protected TypeHierarchyBrowserBase(Project project, PsiElement element) {
    super(project, element);
  }

  public static String getTypeHierarchyType() {
    return "Class Hierarchy";
  }

  public static String getSupertypesHierarchyType() {
    return "Supertypes Hierarchy";
  }

  public static String getSubtypesHierarchyType() {
    return "Subtypes Hierarchy";
  }

  protected abstract JPanel createLegendPanel();

  protected abstract boolean isInterface(PsiElement psiElement);

  protected abstract boolean canBeDeleted(PsiElement psiElement);

  protected abstract String getQualifiedName(PsiElement psiElement);

  /** Makes the three trees, each with the context menu of the action group. */
  protected void createTreeAndSetupCommonActions(Map<? super String, ? super JTree> trees, String groupId) {
    for (String type : new String[]{getTypeHierarchyType(), getSupertypesHierarchyType(), getSubtypesHierarchyType()}) {
      JTree tree = createTree(true);
      PopupHandler.installPopupMenu(tree, groupId, "TypeHierarchyViewPopup");
      trees.put(type, tree);
    }
  }
}
