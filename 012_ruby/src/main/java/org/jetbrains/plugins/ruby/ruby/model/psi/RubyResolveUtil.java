/*
 * The container overload turns its ancestor closure into the context stream and hands off to the
 * core method. The core method splits the path into segments. It resolves the first segment in
 * stages, and each later stage runs only if the earlier ones found nothing. It then narrows the
 * result segment by segment through the containers found. Results keep first-found order without
 * repeats, and a segment that matches nothing leaves the result empty.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.SequencedCollection;
import java.util.SequencedSet;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.util.RubySymbols;

/**
 * Resolves constant paths like {@code A::B} the way Ruby looks constants up: the first segment in the lexical
 * nesting, then in the ancestors of the context, then in {@code Object}; each further segment in the ancestors of
 * the containers found so far. A leading {@code ::} starts at {@code Object}.
 */
public final class RubyResolveUtil {
  private RubyResolveUtil() {
  }

  public static @NotNull SequencedCollection<? extends RubyQualifiedNameSymbol> resolveQualifiedName(@NotNull Project project,
                                                                                                      @NotNull SearchScope searchScope,
                                                                                                      @NotNull RubyContainerSymbol container,
                                                                                                      @NotNull FQN nesting,
                                                                                                      @NotNull String qualifiedName) {
    // The map call only widens the stream's element type to RubyContainerSymbol.
    return resolveQualifiedName(project, searchScope, container.allAncestors(project, searchScope).<RubyContainerSymbol>map(it -> it),
                                nesting, qualifiedName);
  }

  /**
   * @param ancestors the context's ancestors (itself included), where a relative first segment is looked up after
   *                  the lexical nesting
   */
  public static @NotNull SequencedCollection<RubyQualifiedNameSymbol> resolveQualifiedName(@NotNull Project project,
                                                                                           @NotNull SearchScope searchScope,
                                                                                           @NotNull Stream<RubyContainerSymbol> ancestors,
                                                                                           @NotNull FQN nesting,
                                                                                           @NotNull String qualifiedName) {
    boolean absolute = qualifiedName.startsWith("::");
    // Empty segments are dropped: "::A::B" gives absolute true and ["A", "B"], and "A::::B" reads
    // like "A::B".
    List<String> names = Arrays.stream((absolute ? qualifiedName.substring(2) : qualifiedName).split("::"))
      .filter(name -> !name.isEmpty()).toList();
    // For input "" or "::" no segment is left, and the result is an empty list.
    if (names.isEmpty()) return List.of();

    String first = names.getFirst();
    SequencedSet<RubyQualifiedNameSymbol> found = new LinkedHashSet<>();
    if (!absolute) {
      // Each FQN passed in is searched for constants named like the first segment. The callback
      // returns false for an empty FQN; otherwise it returns whether nothing has been found yet.
      nesting.processNestingResolution(fqn -> {
        if (fqn.asList().isEmpty()) return false;
        RubyContainerSymbol.find(project, searchScope, fqn)
          .forEach(scope -> scope.constants(project, searchScope).filter(it -> first.equals(it.getName())).forEach(found::add));
        return found.isEmpty();
      });
      // The context's ancestors are searched only when the lexical nesting gave nothing.
      if (found.isEmpty()) found.addAll(constants(project, searchScope, ancestors, first));
    }
    // An absolute path such as "::Foo" comes straight here; a relative one comes here only when
    // nesting and ancestors both failed.
    if (found.isEmpty()) {
      found.addAll(constants(project, searchScope, RubySymbols.OBJECT_SYMBOL.allAncestors(project, searchScope).map(it -> it), first));
    }

    // For "A::B::C", once A is found, B is looked up in the ancestors of each container found,
    // then C in the same way. A found symbol that is not a container adds nothing, so the result
    // can become empty.
    for (String name : names.subList(1, names.size())) {
      // Checking once per segment lets a long chain of lookups be cancelled.
      ProgressManager.checkCanceled();
      List<RubyQualifiedNameSymbol> next = new ArrayList<>();
      for (RubyQualifiedNameSymbol symbol : found) {
        if (symbol instanceof RubyContainerSymbol container) {
          next.addAll(constants(project, searchScope, container.allAncestors(project, searchScope).map(it -> it), name));
        }
      }
      // The set is cleared and refilled rather than changed while it is being iterated. Two
      // containers that yield the same symbol leave one entry.
      found.clear();
      found.addAll(next);
    }
    return found;
  }

  private static @NotNull SequencedSet<RubyQualifiedNameSymbol> constants(@NotNull Project project,
                                                                          @NotNull SearchScope searchScope,
                                                                          @NotNull Stream<? extends RubyContainerSymbol> containers,
                                                                          @NotNull String name) {
    // Only the first container with a match counts, but all of its constants with that name are
    // kept.
    SequencedSet<RubyQualifiedNameSymbol> result = new LinkedHashSet<>();
    // The first container that holds the name wins, as Ruby stops at the first ancestor defining a constant.
    containers.map(container -> container.constants(project, searchScope).filter(it -> name.equals(it.getName())).toList())
      .filter(list -> !list.isEmpty())
      .findFirst()
      .ifPresent(result::addAll);
    return result;
  }
}
