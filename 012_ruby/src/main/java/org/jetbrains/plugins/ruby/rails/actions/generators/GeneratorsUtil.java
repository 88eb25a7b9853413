package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GeneratorsUtil {
  private GeneratorsUtil() {
  }

  /**
   * Opens a generated file, given relative to the application home, in an editor; a file that was not
   * generated is skipped.
   */
  public static void openFileInEditor(@NotNull Project project, @Nullable String relativePath, @NotNull String applicationHomePath) {
    if (relativePath == null) return;
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(applicationHomePath + "/" + relativePath);
    if (file != null) {
      FileEditorManager.getInstance(project).openFile(file, true);
    }
  }
}
