// Stand-in for the host platform: one segment of a file path: resolves to the child of that name in the directories
// the previous segment (or the set's default contexts) resolved to.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.List;

public class FileReference implements PsiPolyVariantReference {
  private final FileReferenceSet myFileReferenceSet;
  private final TextRange myRange;
  private final int myIndex;
  private final String myText;

  public FileReference(FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
    myFileReferenceSet = fileReferenceSet;
    myRange = range;
    myIndex = index;
    myText = text;
  }

  public Collection<PsiFileSystemItem> getContexts() {
    if (myIndex == 0) return myFileReferenceSet.getDefaultContexts();
    PsiElement previous = myFileReferenceSet.getAllReferences()[myIndex - 1].resolve();
    return previous instanceof PsiFileSystemItem item ? List.of(item) : List.of();
  }

  @Override
  public PsiElement getElement() {
    return myFileReferenceSet.getElement();
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @Override
  public PsiElement resolve() {
    for (PsiFileSystemItem context : getContexts()) {
      if (!(context instanceof PsiDirectory) || context.getVirtualFile() == null) continue;
      // Only "." is special here, and ".." is looked up as a child name; the platform resolves
      // ".." to the parent directory.
      VirtualFile child = myText.equals(".") ? context.getVirtualFile() : context.getVirtualFile().findChild(myText);
      if (child == null) continue;
      PsiManager manager = PsiManager.getInstance(getElement().getProject());
      PsiElement result = child.isDirectory() ? manager.findDirectory(child) : manager.findFile(child);
      if (result != null) return result;
    }
    return null;
  }

  public FileReferenceSet getFileReferenceSet() {
    return myFileReferenceSet;
  }

  /** The files and directories of the contexts that the set's completion filter lets through. */
  @Override
  public Object[] getVariants() {
    List<Object> variants = new java.util.ArrayList<>();
    PsiManager manager = PsiManager.getInstance(getElement().getProject());
    for (PsiFileSystemItem context : getContexts()) {
      if (!(context instanceof PsiDirectory) || context.getVirtualFile() == null) continue;
      for (VirtualFile child : context.getVirtualFile().getChildren()) {
        PsiFileSystemItem item = child.isDirectory() ? manager.findDirectory(child) : manager.findFile(child);
        if (item != null && myFileReferenceSet.getReferenceCompletionFilter().value(item)) variants.add(item);
      }
    }
    return variants.toArray();
  }

  @Override
  public String getCanonicalText() {
    return myText;
  }

  public String getText() {
    return myText;
  }

  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    PsiElement target = resolve();
    return target == null ? ResolveResult.EMPTY_ARRAY : PsiElementResolveResult.createResults(target);
  }

  @Override
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    return rename(newElementName);
  }

  protected PsiElement rename(String newElementName) throws IncorrectOperationException {
    // Always throws; the platform renames the path segment instead.
    throw new IncorrectOperationException("Cannot rename " + myText);
  }

  @Override
  public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
    // Always throws; the platform rewrites the path to point at the element.
    throw new IncorrectOperationException("Cannot bind " + myText);
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    return element != null && element.equals(resolve());
  }

  @Override
  public boolean isSoft() {
    // Fixed at false; the platform takes softness from the reference set.
    return false;
  }
}
