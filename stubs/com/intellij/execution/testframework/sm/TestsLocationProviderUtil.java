// Stand-in for the host platform: finds files by name and ranks them by how many parent folders they share with a target.
package com.intellij.execution.testframework.sm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

public final class TestsLocationProviderUtil {
  private TestsLocationProviderUtil() {
  }

  public static List<FileInfo> collectCandidates(Project project, String fileName, boolean includeNonProjectItems) {
    GlobalSearchScope scope = includeNonProjectItems ? GlobalSearchScope.allScope(project) : GlobalSearchScope.projectScope(project);
    List<FileInfo> result = new ArrayList<>();
    for (VirtualFile file : FilenameIndex.getVirtualFilesByName(fileName, scope)) {
      result.add(new FileInfo(file));
    }
    return result;
  }

  /**
   * The candidates whose parent folders, innermost first, share the most leading names with the target's folders
   * (given innermost first), if at least minProximity.
   */
  public static List<VirtualFile> findFilesClosestToTarget(List<String> targetParentFolders, List<FileInfo> candidates,
                                                           int minProximity) {
    List<VirtualFile> result = new ArrayList<>();
    int best = minProximity;
    for (FileInfo candidate : candidates) {
      int proximity = 0;
      List<String> folders = candidate.getParentFolders();
      while (proximity < folders.size() && proximity < targetParentFolders.size()
             && folders.get(proximity).equals(targetParentFolders.get(proximity))) {
        proximity++;
      }
      if (proximity < best) continue;
      if (proximity > best) {
        result.clear();
        best = proximity;
      }
      result.add(candidate.getFile());
    }
    return result;
  }

  public static final class FileInfo {
    private final VirtualFile myFile;

    public FileInfo(VirtualFile file) {
      myFile = file;
    }

    public VirtualFile getFile() {
      return myFile;
    }

    List<String> getParentFolders() {
      List<String> folders = new ArrayList<>();
      for (VirtualFile parent = myFile.getParent(); parent != null; parent = parent.getParent()) {
        if (!parent.getName().isBlank()) folders.add(parent.getName());
      }
      return folders;
    }
  }
}
