package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.IncorrectOperationException;
import javax.swing.Icon;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * A Ruby element that can be read from its stub (classes, modules, methods, constants, calls, ...). Without a parser
 * there is no tree: the element holds the stub it was built from, has no parent, children or text, and knows its file
 * (and so its project) only through the root of its stub tree.
 */
public abstract class RStubBasedPsiElementBase<T extends StubElement> extends StubBasedPsiElementBase<T> implements RPsiElement {
  protected RStubBasedPsiElementBase(T stub) {
    // The stub is kept as given. A null stub leaves an element with no file, project, manager or
    // scopes.
    setStub(stub);
  }

  /** The element's stub when its file's stub tree is built, else null. */
  public T getStub() {
    // The same as getGreenStub: nothing here builds a stub tree on demand.
    return getGreenStub();
  }

  /** The text the element is listed under (its name, with parameters for a method). */
  public String getPresentableText() {
    // A subclass that does not override getName is listed under null.
    return getName();
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public ItemPresentation getPresentation() {
    return null;
  }

  /** The offset of the definition in its file as written, also for a copy of it. */
  public int getOriginalTextOffset() {
    // Equals getTextOffset, which is 0 here because the text range is empty.
    return getTextOffset();
  }

  /** The element of the nearest stub above this one that is a container. */
  @Override
  public RContainer getParentContainer() {
    StubElement<?> stub = getStub();
    // Starts at the parent stub, so an element is never its own container, and stops past the
    // root.
    for (StubElement<?> parent = stub != null ? stub.getParentStub() : null; parent != null; parent = parent.getParentStub()) {
      if (parent.getPsi() instanceof RContainer container) return container;
    }
    return null;
  }

  @Override
  public LanguageLevel getLanguageLevel() {
    // With no file, or a file that is not a Ruby element, the latest level is used.
    return getContainingFile() instanceof RPsiElement file ? file.getLanguageLevel() : LanguageLevel.latest();
  }

  @Override
  public PsiFile getContainingFile() {
    // Walks up to the root stub. Its element is the file only when it is a PsiFile; otherwise the
    // result is null.
    StubElement<?> root = getStub();
    while (root != null && root.getParentStub() != null) root = root.getParentStub();
    return root != null && root.getPsi() instanceof PsiFile file ? file : null;
  }

  @Override
  public Project getProject() {
    PsiFile file = getContainingFile();
    // Null when no file can be reached through the stub tree.
    return file == null ? null : file.getProject();
  }

  @Override
  public PsiManager getManager() {
    PsiFile file = getContainingFile();
    // Null when no file can be reached through the stub tree.
    return file == null ? null : file.getManager();
  }

  @Override
  public Language getLanguage() {
    return RubyLanguage.INSTANCE;
  }

  @Override
  public PsiElement getParent() {
    // There is no tree above the element; use getParentContainer, which walks the stubs.
    return null;
  }

  @Override
  public TextRange getTextRange() {
    // An empty range, length 0 and an empty text keep all the text queries consistent with each
    // other.
    return TextRange.EMPTY_RANGE;
  }

  @Override
  public int getTextLength() {
    return 0;
  }

  @Override
  public String getText() {
    return "";
  }

  @Override
  public char[] textToCharArray() {
    return new char[0];
  }

  @Override
  public boolean textMatches(CharSequence text) {
    // Only an empty sequence matches, in line with getText.
    return text.isEmpty();
  }

  @Override
  public boolean textContains(char c) {
    return false;
  }

  /** For the named kinds (containers, variables, identifiers): the name stands in no tree to change. */
  public PsiElement setName(String name) throws IncorrectOperationException {
    // Always throws, because a rename needs a tree to put the new name in.
    throw new IncorrectOperationException("An element read from a stub cannot be renamed");
  }

  @Override
  public PsiElement copy() {
    // Always throws; any change to the element fails the same way.
    throw new IncorrectOperationException("An element read from a stub cannot be copied");
  }

  @Override
  public PsiElement add(PsiElement element) {
    throw new IncorrectOperationException("An element read from a stub cannot be changed");
  }

  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    throw new IncorrectOperationException("An element read from a stub cannot be changed");
  }

  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    throw new IncorrectOperationException("An element read from a stub cannot be changed");
  }

  @Override
  public PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) {
    throw new IncorrectOperationException("An element read from a stub cannot be changed");
  }

  @Override
  public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) {
    throw new IncorrectOperationException("An element read from a stub cannot be changed");
  }

  @Override
  public void deleteChildRange(PsiElement first, PsiElement last) {
    throw new IncorrectOperationException("An element read from a stub cannot be changed");
  }

  @Override
  public void delete() {
    throw new IncorrectOperationException("An element read from a stub cannot be deleted");
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    throw new IncorrectOperationException("An element read from a stub cannot be replaced");
  }

  @Override
  public boolean isValid() {
    // Reported valid and physical unconditionally, because nothing here tracks invalidation.
    return true;
  }

  @Override
  public boolean isPhysical() {
    return true;
  }

  @Override
  public GlobalSearchScope getResolveScope() {
    PsiFile file = getContainingFile();
    // Null without a file, so callers must allow for it.
    return file == null ? null : file.getResolveScope();
  }

  @Override
  public SearchScope getUseScope() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getUseScope();
  }

  @Override
  public Icon getIcon(int flags) {
    return null;
  }
}
