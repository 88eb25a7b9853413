// Stand-in for the host platform: a member chooser item that shows a code element.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiElement;
import javax.swing.Icon;

public class PsiElementMemberChooserObject implements MemberChooserObject {
  private final PsiElement myPsiElement;
  private final String myText;
  private final Icon myIcon;

  public PsiElementMemberChooserObject(PsiElement psiElement, String text, Icon icon) {
    myPsiElement = psiElement;
    myText = text;
    myIcon = icon;
  }

  public PsiElement getPsiElement() {
    return myPsiElement;
  }

  @Override
  public String getText() {
    return myText;
  }
}
