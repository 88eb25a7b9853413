// Stand-in for the host platform: element helpers.
package com.intellij.psi.util;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import java.util.Collection;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.PsiFile;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

public class PsiUtilCore {
  public static PsiElement[] toPsiElementArray(Collection<? extends PsiElement> collection) {
    return collection.isEmpty() ? PsiElement.EMPTY_ARRAY : collection.toArray(PsiElement.EMPTY_ARRAY);
  }

  /** Whether one of the element's direct children is a parse error. */
  public static boolean hasErrorElementChild(PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof com.intellij.psi.PsiErrorElement) return true;
    }
    return false;
  }

  public static IElementType getElementType(PsiElement element) {
    ASTNode node = element == null ? null : element.getNode();
    return node == null ? null : node.getElementType();
  }

  /** The deepest element at the offset of the file, or the file itself when there is none. */
  public static PsiElement getElementAtOffset(PsiFile file, int offset) {
    PsiElement element = file.findElementAt(offset);
    return element == null ? file : element;
  }

  /** The language of the leaf at the offset, else the file's language. */
  public static Language getLanguageAtOffset(PsiFile file, int offset) {
    PsiElement element = file.findElementAt(offset);
    // On a whitespace leaf the platform looks at the text just before it; this stub takes the
    // whitespace's own language.
    return element != null ? element.getLanguage() : file.getLanguage();
  }

  /** For a file of a template language, its file in the template language (the base language of its views); else the file. */
  public static PsiFile getTemplateLanguageFile(PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    if (file == null) return null;
    com.intellij.psi.FileViewProvider provider = file.getViewProvider();
    if (provider instanceof com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider) {
      PsiFile base = provider.getPsi(provider.getBaseLanguage());
      if (base != null) return base;
    }
    return file;
  }

  public static VirtualFile getVirtualFile(PsiElement element) {
    if (element == null || !element.isValid()) return null;
    if (element instanceof PsiFileSystemItem item) return item.getVirtualFile();
    PsiFile file = element.getContainingFile();
    if (file == null) return null;
    PsiFile original = file.getOriginalFile();
    VirtualFile virtualFile = original == null ? null : original.getVirtualFile();
    return virtualFile != null ? virtualFile : file.getVirtualFile();
  }

  /** Fails for an element that is no longer valid. */
  public static void ensureValid(PsiElement element) {
    // The platform throws PsiInvalidElementAccessException here, not IllegalStateException.
    if (!element.isValid()) throw new IllegalStateException("Element is invalid: " + element);
  }
}
