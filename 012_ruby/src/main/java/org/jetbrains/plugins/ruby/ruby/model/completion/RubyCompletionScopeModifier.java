/*
 * Lets registered extensions widen or narrow the search scope used for Ruby completion.
 * getCompletionScope starts from the caller's base scope, first unions in every non-null included
 * scope the extensions return, then intersects the result with the complement of every non-null
 * excluded scope. Extensions that override neither default method leave the base scope unchanged.
 */
package org.jetbrains.plugins.ruby.ruby.model.completion;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * including/excluding from completion
 */
public interface RubyCompletionScopeModifier {
  ExtensionPointName<RubyCompletionScopeModifier> EP = ExtensionPointName.create("org.jetbrains.plugins.ruby.ruby.completionScopeModifier");

  /**
   * scope to be added to the completion scope, or null if none
   */
  default @Nullable SearchScope getIncludedCompletionScope(@NotNull Project project) {
    return null;
  }

  /**
   * scope to be removed from the completion scope, or null if none
   */
  default @Nullable SearchScope getExcludedCompletionScope(@NotNull Project project) {
    return null;
  }

  /**
   * Returns baseScope itself when no extension contributes a scope.
   */
  static @NotNull SearchScope getCompletionScope(@NotNull Project project, @NotNull SearchScope baseScope) {
    SearchScope searchScope = baseScope;
    for (RubyCompletionScopeModifier scopeModifier : EP.getExtensionList()) {
      SearchScope included = scopeModifier.getIncludedCompletionScope(project);
      if (included != null) {
        searchScope = searchScope.union(included);
      }
    }

    // Exclusions run in a second pass after all inclusions, so a file included by one extension
    // and excluded by another ends up excluded whatever the extension order.
    for (RubyCompletionScopeModifier scopeModifier : EP.getExtensionList()) {
      SearchScope excluded = scopeModifier.getExcludedCompletionScope(project);
      if (excluded != null) {
        // The excluded scope is first turned into a global scope so that notScope can build its
        // complement, which is then intersected with the running scope.
        searchScope = searchScope.intersectWith(GlobalSearchScope.notScope(GlobalSearchScopeUtil.toGlobalSearchScope(excluded, project)));
      }
    }

    return searchScope;
  }
}
