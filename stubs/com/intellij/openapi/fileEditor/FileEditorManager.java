// Stand-in for the host platform: opens editors; there are no editors here, so nothing opens.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

@Service(Service.Level.PROJECT)
public class FileEditorManager {
  private final Project project;

  public FileEditorManager(Project project) {
    this.project = project;
  }

  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class);
  }

  /**
   * This stub opens nothing and returns null, where the platform opens an editor at the
   * descriptor's place and returns it.
   */
  public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    return null;
  }

  public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
    return new FileEditor[0];
  }

  public Editor getSelectedTextEditor() {
    return null;
  }

  public VirtualFile[] getSelectedFiles() {
    return VirtualFile.EMPTY_ARRAY;
  }

  public VirtualFile[] getOpenFiles() {
    return VirtualFile.EMPTY_ARRAY;
  }

  public Project getProject() {
    return project;
  }
}
