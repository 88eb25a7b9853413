// Stand-in for the host platform: the views (one per language) of one file.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Set;

public interface FileViewProvider {
  VirtualFile getVirtualFile();

  Language getBaseLanguage();

  Set<Language> getLanguages();

  PsiFile getPsi(Language target);

  PsiManager getManager();

  /** The document of the file, or null. */
  default com.intellij.openapi.editor.Document getDocument() {
    VirtualFile file = getVirtualFile();
    return file == null ? null : com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(file);
  }

  /** The leaf at the offset in the view of the language, or null. */
  default PsiElement findElementAt(int offset, Language language) {
    PsiFile psi = getPsi(language);
    return psi == null ? null : psi.findElementAt(offset);
  }
}
