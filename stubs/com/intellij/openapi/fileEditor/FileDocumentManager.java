// Stand-in for the host platform: keeps files' documents and saves them. No document is held in memory here, so
// there is nothing unsaved.
package com.intellij.openapi.fileEditor;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  public void saveAllDocuments() {
  }

  public com.intellij.openapi.vfs.VirtualFile getFile(com.intellij.openapi.editor.Document document) {
    return null;
  }

  /** The file's document; none is held here. */
  public com.intellij.openapi.editor.Document getDocument(com.intellij.openapi.vfs.VirtualFile file) {
    return null;
  }

  /** No document is held here, so there is nothing to save. */
  public void saveDocument(com.intellij.openapi.editor.Document document) {
  }

  public com.intellij.openapi.editor.Document getDocument(com.intellij.openapi.vfs.VirtualFile file, com.intellij.openapi.project.Project project) {
    return getDocument(file);
  }
}
