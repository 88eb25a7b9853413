package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDelegatedType;

/**
 * A collection type with the members of its base type (Array, Hash, ...).
 */
public abstract class RCollectionTypeBase extends RDelegatedType implements RCollectionType {
  /**
   * Name, typed flag, members and equality all come from the base type, so element types change
   * none of them unless a subclass overrides.
   */
  protected RCollectionTypeBase(@NotNull RType baseType) {
    super(baseType);
  }

  /** The type of the collection class itself ({@code Array}, {@code Hash}), without the element types. */
  public @NotNull RType getBaseType() {
    return myOriginalType;
  }
}
