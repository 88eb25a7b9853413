// Stand-in for the host platform: an item of the "go to related" list, usually standing for an element.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.util.Objects;

public class GotoRelatedItem {
  private final PsiElement myElement;
  private final String myGroup;
  private final int myMnemonic;

  public GotoRelatedItem(PsiElement element, String group, int mnemonic) {
    myElement = element;
    myGroup = group;
    myMnemonic = mnemonic;
  }

  public GotoRelatedItem(PsiElement element, String group) {
    this(element, group, -1);
  }

  public PsiElement getElement() {
    return myElement;
  }

  public String getGroup() {
    return myGroup;
  }

  public int getMnemonic() {
    return myMnemonic;
  }

  public String getCustomName() {
    return null;
  }

  public String getCustomContainerName() {
    return null;
  }

  public Icon getCustomIcon() {
    return null;
  }

  public void navigate() {
    if (myElement instanceof Navigatable navigatable) navigatable.navigate(true);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    return Objects.equals(myElement, ((GotoRelatedItem)o).myElement);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myElement);
  }
}
