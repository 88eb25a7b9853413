/*
 * Ranks where a lookup element's symbol lives relative to the completion point, with constants
 * declared from farthest to nearest. restrictSearchScope narrows a given search scope to one
 * location, or returns null when that location doesn't apply or has nothing to offer. The static
 * lists give ordered sequences from nearest to farthest, for callers that search the scope of each
 * location in turn.
 */
package org.jetbrains.plugins.ruby.model.completion;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopes;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/**
 * Describes how far the location of an element is from where completion is invoked.
 */
public enum SymbolLookupElementLocation {
  OTHER,
  LIBRARY,
  SDK,
  PROJECT,
  SAME_MODULE,
  SAME_DIRECTORY,
  OPENED_IN_EDITOR,
  SAME_FILE;

  /**
   * A non-null result is always bounded by searchScope, either by intersection or by a containment
   * check.
   */
  public @Nullable SearchScope restrictSearchScope(@NotNull Project project,
                                                                  @NotNull SearchScope searchScope,
                                                                  @NotNull PsiElement invocationPoint) {
    return switch (this) {
      case SAME_DIRECTORY -> {
        VirtualFile virtualFile = PsiUtilCore.getVirtualFile(invocationPoint);
        if (virtualFile == null) {
          yield null;
        }

        VirtualFile parent = virtualFile.getParent();
        if (parent == null) {
          yield null;
        }
        // If the directory has only one child, that child is the invocation file itself, so a
        // directory scope would add nothing beyond SAME_FILE. The scope built below is
        // non-recursive.
        if (!parent.isDirectory() || parent.getChildren().length == 1) {
          yield null;
        }
        yield GlobalSearchScopes.directoryScope(project, parent, false).intersectWith(searchScope);
      }
      case SAME_FILE -> {
        VirtualFile virtualFile = PsiUtilCore.getVirtualFile(invocationPoint);
        // The file scope is returned as is, but only after confirming that searchScope contains
        // the file.
        yield virtualFile == null || !searchScope.contains(virtualFile) ? null : GlobalSearchScope.fileScope(project, virtualFile);
      }
      case LIBRARY -> ProjectScope.getLibrariesScope(project).intersectWith(searchScope);
      case SDK -> {
        List<VirtualFile> roots = new ArrayList<>();

        Sdk sdk = RubySdkUtil.findRubySdk(invocationPoint);
        if (sdk != null) {
          roots.addAll(List.of(RubySdkUtil.getSdkRoots(sdk)));
        }
        // findFileByNioFile yields null if the signatures root isn't found, and addIfNotNull then
        // skips it.
        ContainerUtil.addIfNotNull(roots, LocalFileSystem.getInstance().findFileByNioFile(RubySdkUtil.getRubysigsRoot()));

        if (roots.isEmpty()) {
          yield null;
        }
        // Recursive, so the scope includes everything beneath each SDK root.
        yield GlobalSearchScopes.directoriesScope(project, true, roots.toArray(VirtualFile.EMPTY_ARRAY))
          .intersectWith(searchScope);
      }
      case PROJECT -> ProjectScope.getContentScope(project).intersectWith(searchScope);
      case SAME_MODULE -> {
        // This location only applies when the project has two or more modules.
        if (ProjectUtil.getModules(project).length <= 1) {
          yield null;
        }

        Module module = ModuleUtilCore.findModuleForPsiElement(invocationPoint);
        if (module == null) {
          yield null;
        }
        yield GlobalSearchScope.moduleScope(module).intersectWith(searchScope);
      }
      case OPENED_IN_EDITOR -> {
        VirtualFile[] files = FileEditorManager.getInstance(project).getOpenFiles();
        if (files.length == 0) {
          yield null;
        }
        // With a single open file, a containment check plus a file scope replaces the open-files
        // intersection.
        if (files.length == 1) {
          yield searchScope.contains(files[0]) ? GlobalSearchScope.fileScope(project, files[0]) : null;
        }
        yield GlobalSearchScopes.openFilesScope(project).intersectWith(searchScope);
      }
      // OTHER puts no restriction on the scope.
      case OTHER -> searchScope;
      // Every constant has its own case, so this branch isn't reached for the current constants.
      default -> null;
    };
  }

  /**
   * Every location, ordered from nearest to farthest.
   */
  public static @NotNull List<SymbolLookupElementLocation> getAllLocations() {
    return List.of(
      SAME_FILE,
      OPENED_IN_EDITOR,
      SAME_DIRECTORY,
      SAME_MODULE,
      PROJECT,
      SDK,
      LIBRARY,
      OTHER
    );
  }

  /**
   * A subset of locations, nearest first.
   */
  public static @NotNull List<SymbolLookupElementLocation> getHighPriorityLocations() {
    return List.of(
      SAME_FILE,
      OPENED_IN_EDITOR,
      SDK
    );
  }

  /**
   * A coarser sequence that skips the editor and directory levels and goes straight from the file
   * to the module.
   */
  public static @NotNull List<SymbolLookupElementLocation> getGeneralLocations() {
    return List.of(
      SAME_FILE,
      SAME_MODULE,
      PROJECT,
      SDK,
      OTHER
    );
  }
}
