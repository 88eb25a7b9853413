/*
 * Wraps a YARD macro symbol as a rename and Find Usages target whose name, search word and
 * presentation label all come from the macro's name. Its pointer delegates to the symbol's pointer
 * and builds a fresh target from the restored symbol.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.usages;

import com.intellij.model.Pointer;
import com.intellij.platform.backend.presentation.TargetPresentation;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.yard.model.impl.YardMacroSymbol;

public final class YardMacroSearchRenameTarget extends YardSearchRenameTarget<YardMacroSymbol> {
  public YardMacroSearchRenameTarget(@NotNull final YardMacroSymbol symbol) {
    super(symbol);
  }

  @Override
  public @NotNull Pointer<YardMacroSearchRenameTarget> createPointer() {
    // Dereferencing yields a new wrapper around the restored symbol, so equality with the old
    // target rests on symbol equality.
    return Pointer.delegatingPointer(mySymbol.createPointer(), YardMacroSearchRenameTarget::new);
  }

  @Override
  public @NotNull Collection<String> getReferenceSearchStrings() {
    // The single word here drives one comment-scoped text search in each searcher.
    return Set.of(mySymbol.getName());
  }

  @Override
  public @NotNull String getTargetName() {
    return mySymbol.getName();
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    return TargetPresentation.builder(mySymbol.getName())
      .icon(mySymbol.getPresentation().icon())
      .presentation();
  }
}
