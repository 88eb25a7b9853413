// Stand-in for the host platform: keeps files' documents and saves them. A text file has one document, loaded from
// its text (with "\n" line breaks) when first asked for; an edited document is unsaved until it is saved.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();
  private static final Key<com.intellij.openapi.vfs.VirtualFile> FILE_KEY = Key.create("the file of the document");
  private final Map<com.intellij.openapi.vfs.VirtualFile, com.intellij.openapi.editor.Document> documents = new ConcurrentHashMap<>();
  private final Set<com.intellij.openapi.editor.Document> unsaved = ConcurrentHashMap.newKeySet();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  /** Runs the registered actions on save on the unsaved documents, then saves them. */
  public void saveAllDocuments() {
    List<com.intellij.openapi.editor.Document> toSave = new ArrayList<>(unsaved);
    if (toSave.isEmpty()) return;
    com.intellij.ide.actionsOnSave.impl.ActionsOnSaveFileDocumentManagerListener.runActionsOnSave(toSave);
    for (com.intellij.openapi.editor.Document document : toSave) saveDocument(document);
  }

  public com.intellij.openapi.vfs.VirtualFile getFile(com.intellij.openapi.editor.Document document) {
    return document.getUserData(FILE_KEY);
  }

  /** The file's document, or null for a directory, a binary file or a file that cannot be read. */
  public com.intellij.openapi.editor.Document getDocument(com.intellij.openapi.vfs.VirtualFile file) {
    if (file == null || file.isDirectory() || file.getFileType() != null && file.getFileType().isBinary()) return null;
    return documents.computeIfAbsent(file, f -> {
      String text;
      try {
        text = com.intellij.openapi.vfs.VfsUtilCore.loadText(f);
      }
      catch (java.io.IOException e) {
        return null;
      }
      com.intellij.openapi.editor.Document document = new com.intellij.openapi.editor.impl.DocumentImpl(StringUtil.convertLineSeparators(text, "\n"), true);
      document.putUserData(FILE_KEY, f);
      document.addDocumentListener(new com.intellij.openapi.editor.event.DocumentListener() {
        @Override
        public void documentChanged(com.intellij.openapi.editor.event.DocumentEvent event) {
          unsaved.add(document);
        }
      });
      return document;
    });
  }

  /** Writes an unsaved document's text to its file (unless the file is gone), with the file's line separators, and tells the file's change. */
  public void saveDocument(com.intellij.openapi.editor.Document document) {
    com.intellij.openapi.vfs.VirtualFile file = getFile(document);
    if (file == null || !unsaved.remove(document) || !file.isValid()) return;
    try {
      file.setBinaryContent(StringUtil.convertLineSeparators(document.getText(), getLineSeparator(file, null)).getBytes(file.getCharset()));
    }
    catch (java.io.IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
    com.intellij.openapi.application.ApplicationManager.getApplication().getMessageBus()
      .syncPublisher(com.intellij.openapi.vfs.VirtualFileManager.VFS_CHANGES)
      .after(List.of(new com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent(this, file)));
  }

  public com.intellij.openapi.editor.Document getDocument(com.intellij.openapi.vfs.VirtualFile file, com.intellij.openapi.project.Project project) {
    return getDocument(file);
  }

  /** The line separator the file's text uses, "\n" when it has no line break or cannot be read. */
  public String getLineSeparator(com.intellij.openapi.vfs.VirtualFile file, com.intellij.openapi.project.Project project) {
    try {
      String text = com.intellij.openapi.vfs.VfsUtilCore.loadText(file);
      int i = text.indexOf('\r');
      // With no line break "\n" is given here, unlike the platform, which falls back to the
      // project's code style separator.
      return i < 0 ? "\n" : text.startsWith("\r\n", i) ? "\r\n" : "\r";
    }
    catch (java.io.IOException e) {
      return "\n";
    }
  }
}
