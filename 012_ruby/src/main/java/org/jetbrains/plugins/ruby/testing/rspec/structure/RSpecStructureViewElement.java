/*
 * One node of the RSpec structure tree, wrapping a Ruby PSI element and sharing the model that
 * decides between list and tree modes. In list mode the root node gathers every example into one
 * flat level and other nodes have no children. In tree mode each node lists its structural
 * children. Calls are rendered by the RSpec presentation helpers for the current mode, and other
 * elements reuse their own presentation.
 */
package org.jetbrains.plugins.ruby.testing.rspec.structure;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.navigation.ColoredItemPresentation;
import com.intellij.navigation.ItemPresentation;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public class RSpecStructureViewElement extends PsiTreeElementBase<RPsiElement> {
  @NotNull private final RSpecStructureViewModel myStructureViewModel;
  /**
   * True only for the node created over the file; every child built here gets false.
   */
  private final boolean myIsRootNode;

  public RSpecStructureViewElement(@NotNull RPsiElement element, boolean isRootNode, @NotNull RSpecStructureViewModel structureViewModel) {
    super(element);
    myIsRootNode = isRootNode;
    myStructureViewModel = structureViewModel;
  }

  public @NotNull Collection<StructureViewTreeElement> getChildrenBase() {
    RPsiElement psi = getElement();
    // The wrapped element can be gone, for example after the file changed, so there is nothing to
    // list.
    if (psi == null) {
      return Collections.emptyList();
    }

    List<RPsiElement> result = new ArrayList<>();
    if (myStructureViewModel.isListViewEnabled()) {
      // Only the root collects examples, so each example appears once in the flat list and nested
      // nodes stay empty.
      if (!myIsRootNode) {
        // not root => we should not collect examples
        return Collections.emptyList();
      }

      result.addAll(RSpecUtil.collectAllExamplesFrom(psi));
    }
    else {
      // Tree mode: RSpecUtil.collectChildren fills the result with this node's structural
      // children.
      RSpecUtil.collectChildren(psi, result, result, false);
    }
    // Children are never root nodes and all share this node's model, so a mode switch affects the
    // whole tree.
    return ContainerUtil.map(result, child -> new RSpecStructureViewElement(child, false, myStructureViewModel));
  }

  @Override
  public @Nullable String getPresentableText() {
    // Text comes from getPresentation below, not from this method.
    return null;
  }

  @Override
  public @NotNull ItemPresentation getPresentation() {
    final RPsiElement element = getElement();

    if (element == null) {
      return super.getPresentation();
    }

    // Calls such as describe or it are labelled by the presentation helper for the current mode.
    if (element instanceof RPossibleCall) {
      RPossibleCall rCall = (RPossibleCall)element;

      if (myStructureViewModel.isListViewEnabled()) {
        return RSpecStructureViewPresentationUtil.getNodePresentationInListMode(rCall);
      }
      return RSpecStructureViewPresentationUtil.getNodePresentationInTreeMode(rCall);
    }

    // For any other element, its own text, closed-state icon and, if it is coloured, its text
    // attributes key are copied; no location string is shown.
    ItemPresentation corePresentation = element.getPresentation();
    assert corePresentation != null;
    return new PresentationData(corePresentation.getPresentableText(),
                                null,
                                corePresentation.getIcon(false),
                                corePresentation instanceof ColoredItemPresentation
                                ? ((ColoredItemPresentation)corePresentation).getTextAttributesKey()
                                : null);
  }

  @Override
  public boolean canNavigateToSource() {
    // Navigation needs the element to still exist and to be navigable itself.
    RPsiElement element = getElement();
    return element != null && element.canNavigateToSource();
  }
}
