/*
 * Cucumber helpers for Ruby code. One method asks an application service whether Cucumber support
 * is on for a module. Another treats a Ruby file as a step definition file when any ancestor
 * directory is named step_definitions.
 */
package org.jetbrains.plugins.ruby.cucumberApi;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

public final class RubyCucumberUtil {

  @NonNls public static final String FEATURES_FOLDER = "features"; // NON-NLS
  @NonNls private static final String STEP_DEFINITIONS_DIR_NAME = "step_definitions"; // NON-NLS
  public static final List<@NlsSafe String> CUCUMBER_STEP_PREFIXES = List.of("And", "Then", "When", "Given", "But", "step");

  public static boolean isCucumberSupportEnabled(@NotNull Module module) {
    CucumberInfoProvider cucumberInfoProvider = ApplicationManager.getApplication().getService(CucumberInfoProvider.class);
    // If no provider service is registered, support counts as disabled instead of failing.
    return cucumberInfoProvider != null && cucumberInfoProvider.isCucumberSupportEnabled(module);
  }

  public static boolean isStepDefinitionLikeFile(@Nullable VirtualFile file) {
    // Only files that pass the Ruby-file check go on to the directory walk; all others give false.
    if (RubyVirtualFileScanner.isRubyFile(file)) {
      return isFileUnderStepDefinitionsRoot(file);
    }
    return false;
  }

  private static boolean isFileUnderStepDefinitionsRoot(@NotNull VirtualFile file) {
    VirtualFile parent = file.getParent();
    // The walk goes up to the file system root, so a match at any depth counts. For
    // features/step_definitions/web/login.rb, the grandparent directory is the match.
    while (parent != null) {
      if (STEP_DEFINITIONS_DIR_NAME.equals(parent.getName())) {
        return true;
      }
      parent = parent.getParent();
    }
    return false;
  }
}
