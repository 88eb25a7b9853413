// Stand-in for the host platform: a place in a file to open an editor at.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class OpenFileDescriptor implements Navigatable {
  private final Project project;
  private final VirtualFile file;
  private final int line;
  private final int column;
  private final int offset;

  public OpenFileDescriptor(Project project, VirtualFile file, int line, int column) {
    this.project = project;
    this.file = file;
    this.line = line;
    this.column = column;
    this.offset = -1;
  }

  public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
    this.project = project;
    this.file = file;
    this.line = -1;
    this.column = -1;
    this.offset = offset;
  }

  public OpenFileDescriptor(Project project, VirtualFile file) {
    this(project, file, -1);
  }

  public Project getProject() {
    return project;
  }

  public VirtualFile getFile() {
    return file;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }

  public int getOffset() {
    return offset;
  }

  @Override
  public void navigate(boolean requestFocus) {
    // With this stub's manager nothing opens, so navigating shows no editor, unlike the platform,
    // which opens the file at this place.
    FileEditorManager.getInstance(project).openTextEditor(this, requestFocus);
  }

  @Override
  public boolean canNavigate() {
    return file != null && file.isValid();
  }

  @Override
  public boolean canNavigateToSource() {
    return canNavigate();
  }
}
