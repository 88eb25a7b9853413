// Stand-in for the host platform: a structure-view node for an element, presenting itself.
package com.intellij.ide.structureView.impl.common;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import java.util.Collection;
import javax.swing.Icon;

public abstract class PsiTreeElementBase<T extends PsiElement> implements StructureViewTreeElement, ItemPresentation {
  /**
   * The element itself is held, so it stays null once invalid; the platform keeps a smart pointer
   * that can follow it across reparses.
   */
  private final T myElement;

  protected PsiTreeElementBase(T psiElement) {
    myElement = psiElement;
  }

  /** The element, or null once it is no longer valid. */
  public T getElement() {
    return myElement != null && myElement.isValid() ? myElement : null;
  }

  @Override
  public Object getValue() {
    return getElement();
  }

  public abstract Collection<StructureViewTreeElement> getChildrenBase();

  @Override
  public StructureViewTreeElement[] getChildren() {
    return getElement() == null ? EMPTY_ARRAY : getChildrenBase().toArray(EMPTY_ARRAY);
  }

  @Override
  public ItemPresentation getPresentation() {
    return this;
  }

  @Override
  public Icon getIcon(boolean open) {
    T element = getElement();
    return element == null ? null : element.getIcon(0);
  }

  @Override
  public void navigate(boolean requestFocus) {
    if (getElement() instanceof Navigatable navigatable) navigatable.navigate(requestFocus);
  }

  @Override
  public boolean canNavigate() {
    return getElement() instanceof Navigatable navigatable && navigatable.canNavigate();
  }

  @Override
  public boolean canNavigateToSource() {
    return getElement() instanceof Navigatable navigatable && navigatable.canNavigateToSource();
  }

  @Override
  public String toString() {
    return getPresentableText();
  }
}
