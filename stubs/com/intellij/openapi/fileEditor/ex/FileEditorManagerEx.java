// Stand-in for the host platform: the file editor manager with its internal members.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;

public class FileEditorManagerEx extends FileEditorManager {
  public FileEditorManagerEx(Project project) {
    super(project);
  }
}
