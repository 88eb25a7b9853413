package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.ID;
import java.util.List;

/**
 * The names of the classes, modules and constants each file declares, by kind.
 */
public final class RubyDeclarationFqnIndex {
  public static final ID<Type, List<?>> KEY = ID.create("ruby.declaration.fqn");

  public enum Type {
    CLASS, MODULE, CONSTANT
  }

  private RubyDeclarationFqnIndex() {
  }

  /** Gives the names of the kind each file in the scope declares to the processor, until it answers false. */
  public static boolean processAllValues(Project project, SearchScope scope, Type type, FileBasedIndex.ValueProcessor<? super List<?>> processor) {
    return FileBasedIndex.getInstance().processValues(KEY, type, null, processor, scope);
  }
}
