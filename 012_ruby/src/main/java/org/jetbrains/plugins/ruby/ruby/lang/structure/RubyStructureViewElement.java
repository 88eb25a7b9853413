package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * A node of the Ruby structure view: a file, class, module, method or other declaration. The children of a
 * container are the structure elements it declares, in source order; an inherited node (a member shown under a
 * subclass) passes that on to its children and tells where it comes from.
 */
public class RubyStructureViewElement extends PsiTreeElementBase<RPsiElement> {
  /**
   * The flag is set once and passed to every child, so an entire inherited subtree stays marked.
   */
  private final boolean myInherited;

  public RubyStructureViewElement(@Nullable RPsiElement element) {
    this(element, false);
  }

  public RubyStructureViewElement(@Nullable RPsiElement element, boolean inherited) {
    super(element);
    myInherited = inherited;
  }

  public boolean isInherited() {
    return myInherited;
  }

  @Override
  public @NotNull Collection<StructureViewTreeElement> getChildrenBase() {
    // When this is false, getElementPsiChildren and processPsiChild are not called at all.
    if (!canElementHaveChildren()) return Collections.emptyList();
    List<RPsiElement> elements = new ArrayList<>();
    for (RPsiElement child : getElementPsiChildren()) {
      // The boolean that processPsiChild returns is not used here; only what it adds to elements
      // counts.
      processPsiChild(child, elements);
    }
    List<StructureViewTreeElement> children = new ArrayList<>(elements.size());
    for (RPsiElement element : elements) {
      // Children are made through createTreeElement so a subclass can supply its own node type.
      // They inherit this node's flag.
      children.add(createTreeElement(element, myInherited));
    }
    return children;
  }

  /** Only containers (files, classes, modules, methods) have children. */
  protected boolean canElementHaveChildren() {
    return getElement() instanceof RContainer;
  }

  /** The elements the node looks at for its children: the structure elements a container declares. */
  protected List<? extends RPsiElement> getElementPsiChildren() {
    // A null element, or one that is not a container, gives no children, even for a subclass that
    // allows them.
    if (!(getElement() instanceof RContainer container)) return Collections.emptyList();
    List<RPsiElement> children = new ArrayList<>();
    for (RPsiStructureElement element : container.getStructureElements()) {
      // Structure elements that are not PSI elements are left out.
      if (element instanceof RPsiElement psiElement) children.add(psiElement);
    }
    return children;
  }

  /** Adds the child to the node's elements when it is shown; true if it was taken. */
  protected boolean processPsiChild(@NotNull RPsiElement child, @NotNull Collection<RPsiElement> elements) {
    // Children from getElementPsiChildren are always structure elements, so this test only filters
    // children that a subclass supplies.
    if (child instanceof RPsiStructureElement) {
      elements.add(child);
      return true;
    }
    return false;
  }

  protected RubyStructureViewElement createTreeElement(@NotNull RPsiElement psiElement, boolean inherited) {
    return new RubyStructureViewElement(psiElement, inherited);
  }

  @Override
  public @Nullable String getPresentableText() {
    PsiElement element = getElement();
    if (element == null) return null;
    // A named element whose name is null falls back to its whole source text.
    return element instanceof PsiNamedElement named && named.getName() != null ? named.getName() : element.getText();
  }

  /** An inherited member tells the container it comes from. */
  @Override
  public @Nullable String getLocationString() {
    // Only inherited nodes show a location, because for an element's own members it would just
    // repeat the parent node.
    if (!myInherited) return null;
    PsiElement element = getElement();
    PsiElement parent = element == null ? null : element.getParent();
    while (parent != null && !(parent instanceof RContainer)) parent = parent.getParent();
    return parent instanceof PsiNamedElement named ? named.getName() : null;
  }

  /** The element the node stands for in the source: its own element, unless a subclass shows it for another one. */
  protected @Nullable RPsiElement getOriginalElement() {
    return getElement();
  }
}
