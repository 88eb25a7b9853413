package org.jetbrains.plugins.ruby.ruby.model.usages;

import com.intellij.find.usages.api.UsageHandler;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.presentation.TargetPresentation;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;

/**
 * Search target of one presentable Ruby symbol: the symbol is its only reference target, and its presentation gives the
 * name and icon shown. Two targets are equal when they are of one class and target equal symbols.
 */
abstract class RubySearchTargetBase<S extends RubySymbol> implements RubySearchTarget {
  protected final Project myProject;
  protected final S mySymbol;

  RubySearchTargetBase(@NotNull Project project, @NotNull S symbol) {
    myProject = project;
    mySymbol = symbol;
  }

  @Override
  public @NotNull Collection<S> getReferenceTargets() {
    // The symbol is the only reference target.
    return List.of(mySymbol);
  }

  @Override
  public @NotNull S getTarget() {
    return mySymbol;
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    // Requires the symbol to be a PresentableSymbol; any other symbol fails the cast.
    SymbolPresentation presentation = ((PresentableSymbol)mySymbol).getPresentation();
    return TargetPresentation.builder(presentation.name()).icon(presentation.icon()).presentation();
  }

  @Override
  public @NotNull UsageHandler getUsageHandler() {
    // The handler only carries the symbol's name as its title.
    return UsageHandler.createEmptyUsageHandler(((PresentableSymbol)mySymbol).getPresentation().name());
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    // Comparing classes keeps a global variable target and a numbered parameter target apart even
    // for equal symbols.
    return this == obj || obj != null && obj.getClass() == getClass() && mySymbol.equals(((RubySearchTargetBase<?>)obj).mySymbol);
  }

  @Override
  public int hashCode() {
    // Consistent with equals, because equal targets hold equal symbols.
    return mySymbol.hashCode();
  }
}
