/*
 * Rename and search target for an RSpec shared context, searched for by its name and presented
 * with that name and the symbol's icon.
 */
package org.jetbrains.plugins.ruby.testing.rspec.model.usages;

import com.intellij.model.Pointer;
import com.intellij.platform.backend.presentation.TargetPresentation;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.testing.rspec.model.impl.RSpecSharedContextSymbol;

public final class RSpecSharedContextSearchRenameTarget extends RSpecSearchRenameTarget<RSpecSharedContextSymbol> {

  public RSpecSharedContextSearchRenameTarget(@NotNull RSpecSharedContextSymbol symbol) {
    super(symbol);
  }

  @Override
  public @NotNull Pointer<RSpecSharedContextSearchRenameTarget> createPointer() {
    // Dereferencing rebuilds a fresh target around the restored symbol, and gives null when the
    // symbol's pointer does.
    return Pointer.delegatingPointer(mySymbol.createPointer(), RSpecSharedContextSearchRenameTarget::new);
  }

  @Override
  public @NotNull Collection<String> getReferenceSearchStrings() {
    // One string, so the searcher runs a single word search for the name.
    return Set.of(mySymbol.getName());
  }

  public @NotNull String getTargetName() {
    return mySymbol.getName();
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    return TargetPresentation.builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon()).presentation();
  }
}
