package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.ID;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

import java.util.List;

/**
 * The classes, modules and constants each file declares directly in a namespace, by the namespace's qualified name
 * (the top level under the empty name): each value is a list of kinds with short names.
 */
public final class RubyDeclarationHierarchyIndex {
  /**
   * Each pair holds a kind and a short name, not a qualified name.
   */
  public static final ID<String, List<Pair<Type, String>>> KEY = ID.create("ruby.declaration.hierarchy");

  public enum Type {
    CLASS, MODULE, CONSTANT
  }

  private RubyDeclarationHierarchyIndex() {
  }

  /** Gives each file's declarations in the namespace to the processor, until it answers false. */
  public static boolean processAllValues(@NotNull Project project, @NotNull SearchScope scope, @NotNull FQN namespace,
                                         @NotNull FileBasedIndex.ValueProcessor<? super List<Pair<Type, String>>> processor) {
    // Keyed by the namespace's full path, with no file filter. Each file in the scope gives its
    // own list.
    return FileBasedIndex.getInstance().processValues(KEY, namespace.getFullPath(), null, processor, scope);
  }
}
