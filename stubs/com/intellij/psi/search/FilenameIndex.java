// Stand-in for the host platform: the index of file names. Nothing is indexed here: the project's files (under its
// folder and its modules' content roots, without the ignored ones) are walked on each lookup.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FilenameIndex {
  private FilenameIndex() {
  }

  public static Collection<VirtualFile> getVirtualFilesByName(String name, GlobalSearchScope scope) {
    return getVirtualFilesByName(name, true, scope);
  }

  public static Collection<VirtualFile> getVirtualFilesByName(String name, boolean caseSensitively, GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    // Library files are never found here, unlike with IntelliJ's filename index.
    for (VirtualFile file : projectFiles(scope.getProject())) {
      if ((caseSensitively ? file.getName().equals(name) : file.getName().equalsIgnoreCase(name)) && scope.contains(file)) result.add(file);
    }
    return result;
  }

  public static String[] getAllFilenames(Project project) {
    return projectFiles(project).stream().map(VirtualFile::getName).distinct().toArray(String[]::new);
  }

  /** The project's files: those under its folder and its modules' content roots, without the ignored ones. */
  static Set<VirtualFile> projectFiles(Project project) {
    Set<VirtualFile> files = new LinkedHashSet<>();
    if (project == null) return files;
    List<VirtualFile> roots = new ArrayList<>();
    if (project.getBaseDir() != null) roots.add(project.getBaseDir());
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      roots.addAll(List.of(ModuleRootManager.getInstance(module).getContentRoots()));
    }
    for (VirtualFile root : roots) {
      VfsUtilCore.iterateChildrenRecursively(root, file -> !FileTypeRegistry.getInstance().isFileIgnored(file), file -> {
        files.add(file);
        return true;
      });
    }
    return files;
  }
}
