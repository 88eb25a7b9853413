// Stand-in for the host platform: makes console links to files.
package com.intellij.execution.filters;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class HyperlinkInfoFactory {
  private static final HyperlinkInfoFactory INSTANCE = new HyperlinkInfoFactory();

  public static HyperlinkInfoFactory getInstance() {
    return INSTANCE;
  }

  /** A link to [line] (0-based) of the files; with no one to choose among several, it opens the first. */
  public HyperlinkInfo createMultipleFilesHyperlinkInfo(List<? extends VirtualFile> files, int line, Project project) {
    return p -> {
      if (!files.isEmpty()) new OpenFileDescriptor(p != null ? p : project, files.get(0), line, 0).navigate(true);
    };
  }
}
