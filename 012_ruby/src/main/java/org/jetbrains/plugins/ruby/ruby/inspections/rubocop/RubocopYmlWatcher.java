package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Restarts highlighting on content changes of .rubocop.yml files in the project
 * to flush outdated inspection results, which depend on that file
 * even when the Ruby code itself is unchanged.
 */
public final class RubocopYmlWatcher implements BulkFileListener {
  private static final String RUBOCOP_YML_FILE_NAME = ".rubocop.yml";

  private final Project myProject;

  public RubocopYmlWatcher(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public void after(@NotNull List<? extends @NotNull VFileEvent> events) {
    for (VFileEvent event : events) {
      if (event instanceof VFileContentChangeEvent) {
        var contentChangeEvent = (VFileContentChangeEvent) event;
        VirtualFile file = contentChangeEvent.getFile();

        // Matches by exact file name anywhere in project content, so nested .rubocop.yml files
        // also trigger a restart.
        if (RUBOCOP_YML_FILE_NAME.equals(file.getName()) && ProjectFileIndex.getInstance(myProject).isInContent(file)) {
          DaemonCodeAnalyzer.getInstance(myProject).restart(this);
        }
      }
    }
  }
}
