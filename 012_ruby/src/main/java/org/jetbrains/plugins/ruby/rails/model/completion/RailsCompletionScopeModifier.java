/*
 * Builds the search scope that Ruby completion should leave out. It gathers the db/migrate
 * directories of every module with Ruby support and joins them into one directories scope, so
 * migration files are excluded from completion.
 */
package org.jetbrains.plugins.ruby.rails.model.completion;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScopes;
import com.intellij.psi.search.SearchScope;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.model.completion.RubyCompletionScopeModifier;

public final class RailsCompletionScopeModifier implements RubyCompletionScopeModifier {
  @Override
  public @Nullable SearchScope getExcludedCompletionScope(@NotNull Project project) {
    final List<VirtualFile> files = new ArrayList<>();
    for (Module module : RModuleUtil.getInstance().getAllModulesWithRubySupport(project)) {
      files.addAll(RailsPaths.getInstance(module).findFiles("db/migrate"));
    }
    // Null is returned when no module yields a migrations directory, so no scope is built over an
    // empty array. The true flag makes the scope cover subdirectories as well.
    return files.isEmpty() ? null : GlobalSearchScopes.directoriesScope(project, true, files.toArray(VirtualFile.EMPTY_ARRAY));
  }
}
