// Stand-in for the host platform: an element of a parsed file.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;
import javax.swing.Icon;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();

  Language getLanguage();

  PsiManager getManager();

  PsiElement[] getChildren();

  PsiElement getParent();

  PsiElement getFirstChild();

  PsiElement getLastChild();

  PsiElement getNextSibling();

  PsiElement getPrevSibling();

  PsiFile getContainingFile();

  TextRange getTextRange();

  int getStartOffsetInParent();

  int getTextLength();

  PsiElement findElementAt(int offset);

  int getTextOffset();

  String getText();

  char[] textToCharArray();

  PsiElement getNavigationElement();

  PsiElement getOriginalElement();

  boolean textMatches(CharSequence text);

  boolean textContains(char c);

  void accept(PsiElementVisitor visitor);

  void acceptChildren(PsiElementVisitor visitor);

  PsiElement copy();

  PsiElement add(PsiElement element) throws IncorrectOperationException;

  PsiElement addBefore(PsiElement element, PsiElement anchor) throws IncorrectOperationException;

  PsiElement addAfter(PsiElement element, PsiElement anchor) throws IncorrectOperationException;

  void delete() throws IncorrectOperationException;

  PsiElement replace(PsiElement newElement) throws IncorrectOperationException;

  boolean isValid();

  boolean isWritable();

  PsiReference getReference();

  PsiReference[] getReferences();

  PsiElement getContext();

  boolean isPhysical();

  GlobalSearchScope getResolveScope();

  SearchScope getUseScope();

  ASTNode getNode();

  boolean isEquivalentTo(PsiElement another);

  Icon getIcon(int flags);

  default TextRange getTextRangeInParent() {
    return TextRange.from(getStartOffsetInParent(), getTextLength());
  }

  /** User data that goes along when the element is copied; here held as the element's user data. */
  default <T> T getCopyableUserData(com.intellij.openapi.util.Key<T> key) {
    return getUserData(key);
  }

  default <T> void putCopyableUserData(com.intellij.openapi.util.Key<T> key, T value) {
    putUserData(key, value);
  }

  /** Deletes the children from first to last, both included. */
  void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException;

  /** Adds copies of the siblings from first to last after the anchor; returns the first added. */
  PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException;

  /** Adds copies of the siblings from first to last before the anchor; returns the first added. */
  PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException;
}
