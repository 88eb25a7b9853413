package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

import java.util.List;

/**
 * A method, declared or made by a call.
 */
public interface RMethodSymbol extends CallableSymbol {
  Visibility getVisibility();

  /** What the method's annotations (YARD, signatures) say of it; a method without annotations has none. */
  default MethodAnnotationData getAnnotationData() {
    // Null by default, so callers must allow for no annotation data.
    return null;
  }

  /** The further signatures annotations give the method ({@code @overload}). */
  @NotNull
  default List<? extends RMethodSymbol> getSyntheticOverloads() {
    // Empty by default: no signatures beyond the method's own.
    return List.of();
  }

  /** The method's YARD tags, or those of the method it overrides when it has none and the same parameters. */
  @NotNull
  default List<? extends YARDTag> getInheritedYARDTags() {
    return List.of();
  }
}
