// Stand-in for the host platform: links files to their editor documents: a file's document is its file's in the
// file document manager. No file is parsed here, so there is nothing to commit.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
  private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();

  public static PsiDocumentManager getInstance(Project project) {
    // The project is ignored: one instance serves all.
    return INSTANCE;
  }

  /** The document of the file, or null when it has none. */
  public Document getDocument(PsiFile file) {
    com.intellij.openapi.vfs.VirtualFile virtualFile = file.getVirtualFile();
    return virtualFile == null ? null : com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(virtualFile);
  }

  /** The file of the document, or null when it has none. */
  public PsiFile getPsiFile(Document document) {
    // Always null here; the platform returns the document's file.
    return null;
  }

  public void commitDocument(Document document) {
  }

  /** Parses the files again; no file keeps a parse tree here, so there is nothing to redo. */
  public void reparseFiles(java.util.Collection<? extends com.intellij.openapi.vfs.VirtualFile> files, boolean includeOpenFiles) {
  }

  public void commitAllDocuments() {
  }

  public void doPostponedOperationsAndUnblockDocument(Document document) {
  }

  public boolean isDocumentBlockedByPsi(Document document) {
    return false;
  }

  /** The document already loaded for the file: none here. */
  public Document getCachedDocument(PsiFile file) {
    return null;
  }

  /** With no documents open, none has uncommitted changes. */
  public boolean isUncommited(Document document) {
    return false;
  }
}
