package org.jetbrains.plugins.ruby.ruby.model.usages;

import com.intellij.find.usages.api.UsageHandler;
import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.presentation.TargetPresentation;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;

/**
 * Find-usages target of a global variable. References are looked up by the bare name, the word the words scanner
 * indexes for a {@code $name} token; text occurrences by the full name with its dollar sign.
 */
public final class RubyGlobalVariableSearchTarget implements RubySearchTarget {
  private final Project myProject;
  private final RubyGlobalVariableSymbol mySymbol;

  public RubyGlobalVariableSearchTarget(@NotNull Project project, @NotNull RubyGlobalVariableSymbol symbol) {
    myProject = project;
    mySymbol = symbol;
  }

  @Override
  public @NotNull Pointer<RubyGlobalVariableSearchTarget> createPointer() {
    Project project = myProject;
    return Pointer.delegatingPointer(mySymbol.createPointer(), symbol -> new RubyGlobalVariableSearchTarget(project, symbol));
  }

  @Override
  public @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests() {
    return List.of(SearchRequest.of(mySymbol.getName()));
  }

  @Override
  public @NotNull Collection<? extends SearchRequest> getTextSearchRequests() {
    return List.of(SearchRequest.of(mySymbol.getFullName()));
  }

  @Override
  public @NotNull Collection<RubyGlobalVariableSymbol> getReferenceTargets() {
    return List.of(mySymbol);
  }

  @Override
  public @NotNull RubyGlobalVariableSymbol getTarget() {
    return mySymbol;
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    return TargetPresentation.builder(mySymbol.getName()).icon(mySymbol.getPresentation().icon()).presentation();
  }

  @Override
  public @NotNull UsageHandler getUsageHandler() {
    return UsageHandler.createEmptyUsageHandler(mySymbol.getName());
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    return this == obj || obj instanceof RubyGlobalVariableSearchTarget that && mySymbol.equals(that.mySymbol);
  }

  @Override
  public int hashCode() {
    return mySymbol.hashCode();
  }
}
