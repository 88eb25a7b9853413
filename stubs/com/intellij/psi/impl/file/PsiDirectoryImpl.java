// Stand-in for the host platform: a directory of the file system seen as an element. Its subdirectories are
// directory elements; its files are the parsed files the manager finds (none here: nothing is parsed).
package com.intellij.psi.impl.file;

import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;

public class PsiDirectoryImpl extends PsiElementBase implements PsiDirectory {
  private final PsiManager myManager;
  private VirtualFile myFile;

  public PsiDirectoryImpl(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public boolean isDirectory() {
    return true;
  }

  @Override
  public String getName() {
    return myFile.getName();
  }

  /** Renames the directory on disk. */
  @Override
  public PsiElement setName(String name) throws IncorrectOperationException {
    try {
      // Moves the folder with java.nio rather than renaming the virtual file as the platform does,
      // so the virtual file system sends no rename event; the element then points at the file
      // found at the new path.
      java.nio.file.Path target = Files.move(myFile.toNioPath(), myFile.toNioPath().resolveSibling(name));
      myFile = com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByNioFile(target);
      return this;
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
  }

  @Override
  public Project getProject() {
    return myManager.getProject();
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public Language getLanguage() {
    return Language.ANY;
  }

  @Override
  public PsiDirectory getParentDirectory() {
    VirtualFile parent = myFile.getParent();
    return parent == null ? null : myManager.findDirectory(parent);
  }

  @Override
  public PsiDirectory getParent() {
    return getParentDirectory();
  }

  @Override
  public PsiFile[] getFiles() {
    List<PsiFile> files = new ArrayList<>();
    for (VirtualFile child : myFile.getChildren()) {
      if (child.isDirectory()) continue;
      PsiFile file = myManager.findFile(child);
      if (file != null) files.add(file);
    }
    return files.toArray(PsiFile.EMPTY_ARRAY);
  }

  @Override
  public PsiDirectory[] getSubdirectories() {
    List<PsiDirectory> directories = new ArrayList<>();
    for (VirtualFile child : myFile.getChildren()) {
      if (child.isDirectory()) directories.add(myManager.findDirectory(child));
    }
    return directories.toArray(PsiDirectory.EMPTY_ARRAY);
  }

  @Override
  public PsiElement[] getChildren() {
    List<PsiElement> children = new ArrayList<>(List.of(getSubdirectories()));
    children.addAll(List.of(getFiles()));
    return children.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiFile findFile(String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null || child.isDirectory() ? null : myManager.findFile(child);
  }

  @Override
  public PsiDirectory findSubdirectory(String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null || !child.isDirectory() ? null : myManager.findDirectory(child);
  }

  /** Makes the folder on disk. */
  @Override
  public PsiDirectory createSubdirectory(String name) {
    if (myFile.findChild(name) != null) throw new IncorrectOperationException("A file named " + name + " is already in " + myFile.getPath());
    try {
      return myManager.findDirectory(myFile.createChildDirectory(this, name));
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public TextRange getTextRange() {
    return null;
  }

  @Override
  public int getTextLength() {
    return -1;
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
    return false;
  }

  @Override
  public boolean textContains(char c) {
    return false;
  }

  @Override
  public boolean isValid() {
    return myFile.isValid() && myFile.isDirectory();
  }

  @Override
  public boolean isWritable() {
    return myFile.isWritable();
  }

  @Override
  public boolean isPhysical() {
    return true;
  }

  @Override
  public GlobalSearchScope getResolveScope() {
    return GlobalSearchScope.allScope(getProject());
  }

  @Override
  public SearchScope getUseScope() {
    return GlobalSearchScopesCore.directoryScope(getProject(), myFile, true);
  }

  @Override
  public Icon getIcon(int flags) {
    return null;
  }

  @Override
  public ItemPresentation getPresentation() {
    return new ItemPresentation() {
      @Override
      public String getPresentableText() {
        return getName();
      }

      @Override
      public String getLocationString() {
        return myFile.getPresentableUrl();
      }

      @Override
      public Icon getIcon(boolean unused) {
        return null;
      }
    };
  }

  /** Deletes the directory and what is in it from disk. */
  @Override
  public void delete() throws IncorrectOperationException {
    // Walks the tree on disk and deletes in reverse path order, so each child goes before its
    // parent; the platform instead deletes the virtual file, which tells its listeners.
    try (var paths = Files.walk(myFile.toNioPath())) {
      for (java.nio.file.Path path : paths.sorted(java.util.Comparator.reverseOrder()).toList()) Files.delete(path);
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
  }

  @Override
  public PsiElement copy() {
    throw new IncorrectOperationException("A directory is not copied as an element");
  }

  @Override
  public PsiElement add(PsiElement element) {
    // Always throws, whereas the platform copies an added file into the directory.
    throw new IncorrectOperationException("Only files made from text are added to a directory, and none are here");
  }

  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    throw new IncorrectOperationException("A directory's children have no order");
  }

  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    throw new IncorrectOperationException("A directory's children have no order");
  }

  @Override
  public PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) {
    throw new IncorrectOperationException("A directory's children have no order");
  }

  @Override
  public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) {
    throw new IncorrectOperationException("A directory's children have no order");
  }

  @Override
  public void deleteChildRange(PsiElement first, PsiElement last) {
    throw new IncorrectOperationException("A directory's children have no order");
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    throw new IncorrectOperationException("A directory is not replaced");
  }

  @Override
  public boolean isEquivalentTo(PsiElement another) {
    return equals(another);
  }

  /** One directory element per directory and project, as the host's manager keeps them. */
  @Override
  public boolean equals(Object o) {
    return o instanceof PsiDirectoryImpl other && other.myFile.equals(myFile) && other.getProject() == getProject();
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public String toString() {
    return "PsiDirectory:" + myFile.getPath();
  }
}
