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
 * The superclasses each file gives a class, by the class's qualified name: each value is a list of the nesting the
 * class is declared in with the superclass name as written there.
 */
public final class RubyDeclarationSuperclassIndex {
  /**
   * The superclass is kept as written, so it has to be resolved against the nesting stored beside
   * it.
   */
  public static final ID<String, List<Pair<FQN, String>>> KEY = ID.create("ruby.declaration.superclass");

  private RubyDeclarationSuperclassIndex() {
  }

  /** Gives each file's superclasses of the class to the processor, until it answers false. */
  public static boolean processAllValues(@NotNull Project project, @NotNull SearchScope scope, @NotNull FQN fqn,
                                         @NotNull FileBasedIndex.ValueProcessor<? super List<Pair<FQN, String>>> processor) {
    // Keyed by the class's full path, with no file filter. Each file gives its own list.
    return FileBasedIndex.getInstance().processValues(KEY, fqn.getFullPath(), null, processor, scope);
  }
}
