package org.jetbrains.plugins.ruby.ruby.model.usages;

import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;

/**
 * Find-usages target of a global variable. References are looked up by the bare name, the word the words scanner
 * indexes for a {@code $name} token; text occurrences by the full name with its dollar sign.
 */
public final class RubyGlobalVariableSearchTarget extends RubySearchTargetBase<RubyGlobalVariableSymbol> {
  public RubyGlobalVariableSearchTarget(@NotNull Project project, @NotNull RubyGlobalVariableSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull Pointer<RubyGlobalVariableSearchTarget> createPointer() {
    Project project = myProject;
    // Keeps only the project and the symbol's pointer, and rebuilds the target on dereference.
    return Pointer.delegatingPointer(mySymbol.createPointer(), symbol -> new RubyGlobalVariableSearchTarget(project, symbol));
  }

  @Override
  public @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests() {
    // The bare name, foo for $foo, is the indexed word for a global variable token.
    return List.of(SearchRequest.of(mySymbol.getName()));
  }

  @Override
  public @NotNull Collection<? extends SearchRequest> getTextSearchRequests() {
    // The full name, $foo, so plain text occurrences match with the dollar sign.
    return List.of(SearchRequest.of(mySymbol.getFullName()));
  }
}
