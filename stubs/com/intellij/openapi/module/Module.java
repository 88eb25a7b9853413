// Stand-in for the host platform: a module of a project.
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public interface Module extends ComponentManager {
  Module[] EMPTY_ARRAY = new Module[0];

  String getName();

  Project getProject();

  boolean isDisposed();

  /** The id of the module's type. */
  default String getModuleTypeName() {
    // Always null here, unlike the platform, where each module has a type.
    return null;
  }

  /** The module's content and what it depends on; no roots are known here. */
  default GlobalSearchScope getModuleContentWithDependenciesScope() {
    return GlobalSearchScope.EMPTY_SCOPE;
  }

  default GlobalSearchScope getModuleTestSourceScope() {
    return GlobalSearchScope.EMPTY_SCOPE;
  }

  default GlobalSearchScope getModuleRuntimeScope(boolean includeTests) {
    return GlobalSearchScope.EMPTY_SCOPE;
  }

  /** The module's own content (with its tests when asked); no roots are known here. */
  default GlobalSearchScope getModuleScope(boolean includeTests) {
    return GlobalSearchScope.EMPTY_SCOPE;
  }

  /** The file the module is stored in; modules here are not stored in files. */
  default com.intellij.openapi.vfs.VirtualFile getModuleFile() {
    return null;
  }

  /** The path of the file the module is stored in; modules here are not stored in files. */
  default String getModuleFilePath() {
    return null;
  }
}
