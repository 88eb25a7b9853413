package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.ID;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.SequencedSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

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
    // With a null file filter, every file in the scope is offered to the processor.
    return FileBasedIndex.getInstance().processValues(KEY, type, null, processor, scope);
  }

  /** The names of the kind the files in the scope declare, each once, in the order met. */
  public static SequencedSet<FQN> getAllValues(Project project, SearchScope scope, Type type) {
    SequencedSet<FQN> result = new LinkedHashSet<>();
    // The processor always answers true, so the whole scope is read. The set drops duplicates and
    // keeps the order of first sight.
    processAllValues(project, scope, type, (file, names) -> {
      for (Object name : names) {
        // Values are untyped, so each name is rebuilt from its string form.
        result.add(FQN.of(String.valueOf(name)));
      }
      return true;
    });
    return result;
  }
}
