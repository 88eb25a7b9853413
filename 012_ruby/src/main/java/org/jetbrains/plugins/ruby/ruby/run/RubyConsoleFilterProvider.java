package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.filters.Filter;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives a console filter for the output of a Ruby process, or null when it has none for the SDK.
 */
public interface RubyConsoleFilterProvider {
  /**
   * Implementations are registered under this extension point name.
   */
  ExtensionPointName<RubyConsoleFilterProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyConsoleFilterProvider");

  @Nullable
  Filter createFilter(@NotNull Project project, @Nullable String workingDirectory, @Nullable Sdk sdk);
}
