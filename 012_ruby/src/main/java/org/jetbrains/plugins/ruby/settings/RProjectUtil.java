package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorOptions;

/**
 * Reaches the project-level Ruby settings.
 */
public final class RProjectUtil {
  private RProjectUtil() {
  }

  /**
   * The generator choices stored for the project (environment and general flags).
   */
  public static @NotNull GeneratorOptions getGeneratorsOptions(@NotNull Project project) {
    // A shortcut only: callers get whatever GeneratorOptions.getInstance gives for this project.
    return GeneratorOptions.getInstance(project);
  }
}
