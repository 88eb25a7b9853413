package org.jetbrains.plugins.ruby.ruby.model.usages;

import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyNumberedParameterSymbol;

/**
 * Find-usages target of a numbered block parameter: searched by its full name ({@code _1}), which is one word in the
 * index, and only inside the scope holder (the block) it belongs to.
 */
public final class RubyNumberedParameterSearchTarget extends RubySearchTargetBase<RubyNumberedParameterSymbol> {
  public RubyNumberedParameterSearchTarget(@NotNull Project project, @NotNull RubyNumberedParameterSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NotNull Pointer<RubyNumberedParameterSearchTarget> createPointer() {
    Project project = myProject;
    // Keeps only the project and the symbol's pointer, and rebuilds the target on dereference.
    return Pointer.delegatingPointer(mySymbol.createPointer(), symbol -> new RubyNumberedParameterSearchTarget(project, symbol));
  }

  @Override
  public @NotNull SearchScope getMaximalSearchScope() {
    // Limited to the owning block, because the same name such as _1 means a different parameter in
    // every block.
    return new LocalSearchScope(mySymbol.getScopeHolder());
  }

  @Override
  public @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests() {
    // The full name _1 is one indexed word, so references and text share one request.
    return List.of(SearchRequest.of(mySymbol.getFullName()));
  }

  @Override
  public @NotNull Collection<? extends SearchRequest> getTextSearchRequests() {
    return List.of(SearchRequest.of(mySymbol.getFullName()));
  }
}
