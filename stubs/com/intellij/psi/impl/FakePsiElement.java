// Stand-in for the host platform: an element that stands in no file's tree (a documentation comment made up from
// text, a symbol's target); it answers from its parent, and edits fail.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;
import javax.swing.Icon;

public abstract class FakePsiElement extends PsiElementBase implements PsiNamedElement, NavigationItem, ItemPresentation {
  @Override
  public abstract PsiElement getParent();

  @Override
  public Project getProject() {
    return getParent().getProject();
  }

  @Override
  public Language getLanguage() {
    return getParent().getLanguage();
  }

  @Override
  public PsiManager getManager() {
    return getParent().getManager();
  }

  @Override
  public PsiFile getContainingFile() {
    return getParent().getContainingFile();
  }

  @Override
  public TextRange getTextRange() {
    return null;
  }

  @Override
  public int getTextLength() {
    String text = getText();
    return text == null ? 0 : text.length();
  }

  @Override
  public String getText() {
    return null;
  }

  @Override
  public char[] textToCharArray() {
    String text = getText();
    return text == null ? new char[0] : text.toCharArray();
  }

  @Override
  public boolean textMatches(CharSequence text) {
    return text.toString().equals(getText());
  }

  @Override
  public boolean textContains(char c) {
    String text = getText();
    return text != null && text.indexOf(c) >= 0;
  }

  @Override
  public PsiElement copy() {
    throw new IncorrectOperationException("A made-up element cannot be copied");
  }

  @Override
  public PsiElement add(PsiElement element) {
    throw new IncorrectOperationException("A made-up element cannot be changed");
  }

  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    throw new IncorrectOperationException("A made-up element cannot be changed");
  }

  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    throw new IncorrectOperationException("A made-up element cannot be changed");
  }

  @Override
  public PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) {
    throw new IncorrectOperationException("A made-up element cannot be changed");
  }

  @Override
  public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) {
    throw new IncorrectOperationException("A made-up element cannot be changed");
  }

  @Override
  public void deleteChildRange(PsiElement first, PsiElement last) {
    throw new IncorrectOperationException("A made-up element cannot be changed");
  }

  @Override
  public void delete() {
    throw new IncorrectOperationException("A made-up element cannot be deleted");
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    throw new IncorrectOperationException("A made-up element cannot be replaced");
  }

  @Override
  public PsiElement setName(String name) {
    throw new IncorrectOperationException("A made-up element cannot be renamed");
  }

  @Override
  public boolean isValid() {
    PsiElement parent = getParent();
    return parent != null && parent.isValid();
  }

  @Override
  public boolean isPhysical() {
    return false;
  }

  @Override
  public GlobalSearchScope getResolveScope() {
    return getParent().getResolveScope();
  }

  @Override
  public SearchScope getUseScope() {
    return getParent().getUseScope();
  }

  @Override
  public Icon getIcon(int flags) {
    return getIcon(false);
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public ItemPresentation getPresentation() {
    return this;
  }

  @Override
  public String getPresentableText() {
    return getName();
  }

  @Override
  public Icon getIcon(boolean unused) {
    return null;
  }
}
