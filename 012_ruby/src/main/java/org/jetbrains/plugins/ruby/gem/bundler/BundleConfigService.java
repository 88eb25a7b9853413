package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Knows the Gemfiles the bundle configs of the project's modules point at.
 */
public interface BundleConfigService {
  /**
   * One instance per project, from the project's services.
   */
  static BundleConfigService getInstance(@NotNull Project project) {
    return project.getService(BundleConfigService.class);
  }

  /**
   * Takes null as well as a file.
   */
  boolean isGemFile(@Nullable VirtualFile virtualFile);
}
