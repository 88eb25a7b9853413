// Stand-in for the host platform: tells which files belong to a project; here a project's content is the
// directory tree under its base path, and a file's content root is the module content root it is under. The
// launcher's projects have no source or library roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Path;

public class ProjectFileIndex {
  private final Project project;

  public ProjectFileIndex(Project project) {
    this.project = project;
  }

  public static ProjectFileIndex getInstance(Project project) {
    return new ProjectFileIndex(project);
  }

  public boolean isInContent(VirtualFile file) {
    String basePath = project.getBasePath();
    // Any path under the base path counts here, excluded or not; the platform counts only module
    // content that is not excluded.
    return basePath != null && Path.of(file.getPath()).normalize().startsWith(Path.of(basePath).normalize());
  }

  /** The innermost module content root holding the file (a nested module's root lies inside its parent's). */
  public VirtualFile getContentRootForFile(VirtualFile file) {
    VirtualFile found = null;
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        if (VfsUtilCore.isAncestor(root, file, false) && (found == null || VfsUtilCore.isAncestor(found, root, true))) found = root;
      }
    }
    return found;
  }

  public VirtualFile getSourceRootForFile(VirtualFile file) {
    return null;
  }

  public VirtualFile getClassRootForFile(VirtualFile file) {
    return null;
  }

  /** Visits a folder of the project content and the files below it until the iterator returns false. */
  public boolean iterateContentUnderDirectory(VirtualFile dir, ContentIterator iterator) {
    if (!isInContent(dir)) return true;
    return iterate(dir, iterator);
  }

  private static boolean iterate(VirtualFile file, ContentIterator iterator) {
    if (!iterator.processFile(file)) return false;
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) {
        if (!iterate(child, iterator)) return false;
      }
    }
    return true;
  }

  /** The module dependencies (libraries, SDKs) the file belongs to; none are known here. */
  public java.util.List<OrderEntry> getOrderEntriesForFile(VirtualFile file) {
    return java.util.List.of();
  }

  public Module getModuleForFile(VirtualFile file) {
    return getModuleForFile(file, true);
  }

  /** The module of the innermost content root holding the file. */
  public Module getModuleForFile(VirtualFile file, boolean honorExclusion) {
    // honorExclusion is ignored; the platform gives null for an excluded file when it is true.
    Module found = null;
    VirtualFile foundRoot = null;
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        if (VfsUtilCore.isAncestor(root, file, false) && (foundRoot == null || VfsUtilCore.isAncestor(foundRoot, root, true))) {
          found = module;
          foundRoot = root;
        }
      }
    }
    return found;
  }

  /** Whether the file belongs to the project; here that is its content. */
  public boolean isInProject(VirtualFile file) {
    return isInContent(file);
  }

  /** Whether the file is in a folder a module excludes from its content. */
  public boolean isExcluded(VirtualFile file) {
    String url = file.getUrl();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (String excluded : ModuleRootManager.getInstance(module).getExcludeRootUrls()) {
        if (url.equals(excluded) || url.startsWith(excluded + "/")) return true;
      }
    }
    return false;
  }

  public boolean isInSourceContent(VirtualFile file) {
    return getSourceRootForFile(file) != null;
  }

  /** Whether the file is in the sources of a library: the project has no libraries here. */
  public boolean isInLibrarySource(VirtualFile file) {
    return false;
  }

  /** No folder is excluded here, so honouring exclusions changes nothing. */
  public VirtualFile getContentRootForFile(VirtualFile file, boolean honorExclusion) {
    return getContentRootForFile(file);
  }
}
