/*
 * Shows the type hierarchy of a Ruby class or module in the IDE's hierarchy browser. The base
 * browser asks createHierarchyTreeStructure for one tree per view (supertypes, subtypes, full
 * hierarchy), each built over the same RContainer, and tree nodes map back to PSI through
 * RubyTypeHierarchyNodeDescriptor. Modules are shown as interfaces, nodes can never be deleted,
 * and ordering follows the shared project sort setting.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

import java.util.Comparator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTree;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.hierarchy.treestructures.RubySubTypesHierarchyTreeStructure;
import org.jetbrains.plugins.ruby.ruby.lang.hierarchy.treestructures.RubySuperHierarchyTreeStructure;
import org.jetbrains.plugins.ruby.ruby.lang.hierarchy.treestructures.RubyTypeHierarchyTreeStructure;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

public class RubyTypeHierarchyBrowser extends TypeHierarchyBrowserBase {
  private static final Logger LOG = Logger.getInstance(RubyTypeHierarchyBrowser.class);

  public RubyTypeHierarchyBrowser(final RContainer container) {
    super(container.getProject(), container);
  }

  protected @Nullable PsiElement getElementFromDescriptor(@NotNull HierarchyNodeDescriptor descriptor) {
    // Descriptors of any other kind map to no PSI element.
    if (!(descriptor instanceof RubyTypeHierarchyNodeDescriptor)) {
      return null;
    }
    return ((RubyTypeHierarchyNodeDescriptor)descriptor).getContainerElement();
  }

  @Override
  protected void createTrees(@NotNull Map<? super @Nls String, ? super JTree> trees) {
    createTreeAndSetupCommonActions(trees, "TypeHierarchyPopupMenu");
  }

  @Override
  protected JPanel createLegendPanel() {
    // Returning null leaves the browser without a legend panel.
    return null;
  }

  @Override
  protected boolean isApplicableElement(@NotNull PsiElement element) {
    // Only classes and modules are accepted as hierarchy roots; the RContainer casts below rely on
    // that.
    return (element instanceof RClass || element instanceof RModule);
  }


  protected HierarchyTreeStructure createHierarchyTreeStructure(@NotNull String typeName, @NotNull PsiElement element) {
    // typeName is one of the three view names from the base class; each maps to its own tree
    // structure over the same container.
    if (getSupertypesHierarchyType().equals(typeName)) {
      return new RubySuperHierarchyTreeStructure(myProject, (RContainer)element);
    }
    else if (getSubtypesHierarchyType().equals(typeName)) {
      return new RubySubTypesHierarchyTreeStructure(myProject, (RContainer)element);
    }
    else if (getTypeHierarchyType().equals(typeName)) {
      return new RubyTypeHierarchyTreeStructure(myProject, (RContainer)element);
    }

    // An unknown view name is logged as an error and gets no tree.
    LOG.error("unexpected typeName: " + typeName);
    return null;
  }

  @Override
  public @NotNull Comparator<NodeDescriptor<?>> getComparator() {
    return RubyHierarchyUtil.getDefaultNodeDescriptorComparator(myProject);
  }

  @Override
  protected boolean isInterface(@NotNull PsiElement psiElement) {
    // A node counts as an interface only when its AST element type is a module.
    return psiElement.getNode().getElementType() == RubyElementTypes.MODULE;
  }

  @Override
  protected boolean canBeDeleted(PsiElement psiElement) {
    return false;
  }

  @Override
  protected String getQualifiedName(PsiElement psiElement) {
    // Uses the same container name with location, and the same flag, as the node label.
    return RContainerPresentationUtil.getContainerNameWithLocation(((RContainer)psiElement), false);
  }
}
