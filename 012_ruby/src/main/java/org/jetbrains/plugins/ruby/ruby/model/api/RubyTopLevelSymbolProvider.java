/*
 * Declares an extension point through which plugins supply Ruby top-level symbols, found by
 * qualified name or streamed for a project and search scope. The two lookup overloads convert
 * between a fully qualified name and its path string, so an implementation overrides at least one
 * of them.
 */
package org.jetbrains.plugins.ruby.ruby.model.api;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ClassExtension;
import com.intellij.psi.search.SearchScope;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public interface RubyTopLevelSymbolProvider<T extends RubySymbol> {
  /**
   * Providers are registered under this key and looked up per class.
   */
  ClassExtension<RubyTopLevelSymbolProvider<?>> EP = new ClassExtension<>(
    "org.jetbrains.plugins.ruby.ruby.topLevelSymbolProvider"
  );

  /**
   * @return null if not found
   **/
  default @Nullable T find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull FQN fqn) {
    // Converts the name to its full path string and hands it to the String overload.
    return find(project, searchScope, fqn.getFullPath());
  }

  /**
   * Each default find delegates to the other, so a provider that overrides neither would recurse
   * without end.
   */
  default @Nullable T find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull String name) {
    return find(project, searchScope, FQN.of(name));
  }

  /**
   * @return empty stream if not found
   **/
  default @NotNull Stream<? extends T> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    // Providers that cannot enumerate their symbols inherit this empty result.
    return Stream.empty();
  }
}
