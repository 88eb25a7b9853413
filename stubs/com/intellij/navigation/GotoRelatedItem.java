// Stand-in for the host platform: one entry of the "related symbol" list: an element, its group and mnemonic.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public class GotoRelatedItem {
  private final PsiElement myElement;
  private final String myGroup;
  private final int myMnemonic;

  public GotoRelatedItem(PsiElement element, String group, int mnemonic) {
    myElement = element;
    myGroup = group;
    myMnemonic = mnemonic;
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

  public void navigate() {
    if (myElement instanceof Navigatable navigatable && navigatable.canNavigate()) navigatable.navigate(true);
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
}
