package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RIntersectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

import java.util.List;

/**
 * A value of all of several types at once: it has the members of any of them.
 */
public final class RIntersectionTypeImpl extends RCompositeTypeBase implements RIntersectionType {
  /**
   * The constructor is private, so every intersection goes through create and is flattened,
   * deduplicated and stripped of untyped parts.
   */
  private RIntersectionTypeImpl(@NotNull List<RType> types) {
    super(types, " & ");
  }

  /**
   * The intersection of the types: nested intersections are flattened, repeats and untyped parts dropped; one type
   * stays itself, none gives the empty type.
   */
  @NotNull
  public static RType create(@NotNull List<? extends RType> types) {
    // Any RIntersectionType, not only this class, is flattened into its parts.
    return create(types, RIntersectionType.class, RIntersectionType::getTypes, RIntersectionTypeImpl::new);
  }
}
