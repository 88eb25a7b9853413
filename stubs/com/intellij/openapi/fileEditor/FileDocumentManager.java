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

  /** The line separator the file's text uses, "\n" when it has no line break or cannot be read. */
  public String getLineSeparator(com.intellij.openapi.vfs.VirtualFile file, com.intellij.openapi.project.Project project) {
    try {
      String text = com.intellij.openapi.vfs.VfsUtilCore.loadText(file);
      int i = text.indexOf('\r');
      return i < 0 ? "\n" : text.startsWith("\r\n", i) ? "\r\n" : "\r";
    }
    catch (java.io.IOException e) {
      return "\n";
    }
  }
}
