/*
 * Supplies RStackTraceFilter for console output. The default-filter entry point always returns one
 * filter bound only to the project. createFilter also binds the working directory, but only when
 * the SDK is a Ruby SDK; for a missing or non-Ruby SDK it returns null, so no filter is added.
 */
package org.jetbrains.plugins.ruby.rails.run.filters;

import com.intellij.execution.filters.ConsoleFilterProvider;
import com.intellij.execution.filters.Filter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.RubyConsoleFilterProvider;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public final class RubyStackTraceFilterProvider implements ConsoleFilterProvider, RubyConsoleFilterProvider {

  @Override
  public Filter @NotNull [] getDefaultFilters(@NotNull Project project) {
    return new Filter[]{new RStackTraceFilter(project)};
  }

  @Override
  public Filter createFilter(@NotNull final Project project, @Nullable final String workingDirectory, @Nullable final Sdk sdk) {
    if (sdk != null && sdk.getSdkType() instanceof RubySdkType) {
      return new RStackTraceFilter(project, workingDirectory);
    }
    return null;
  }

}
