// Stand-in for the host platform: the files an analysis covers; here the whole content of a project.
package com.intellij.analysis;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;

public class AnalysisScope {
  private final Project myProject;

  public AnalysisScope(Project project) {
    myProject = project;
  }

  /** Gives every file of the scope to the processor until it returns false. */
  public boolean accept(Processor<? super VirtualFile> processor) {
    VirtualFile baseDir = myProject.getBaseDir();
    // Covers the base dir only, not every content root.
    return baseDir == null || ProjectFileIndex.getInstance(myProject).iterateContentUnderDirectory(baseDir, processor::process);
  }
}
