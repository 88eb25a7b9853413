package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RUnionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

import java.util.List;

/**
 * A value of one of several types: it has the members of each of them.
 */
public final class RUnionTypeImpl extends RCompositeTypeBase implements RUnionType {
  /**
   * The constructor is private, so every union goes through create and is flattened, deduplicated
   * and stripped of untyped parts.
   */
  private RUnionTypeImpl(@NotNull List<RType> types) {
    super(types, " | ");
  }

  /**
   * The union of the types: nested unions are flattened, repeats and untyped parts dropped; one type stays itself,
   * none gives the empty type.
   */
  @NotNull
  public static RType create(@NotNull List<? extends RType> types) {
    // Any RUnionType, not only this class, is flattened into its parts.
    return create(types, RUnionType.class, RUnionType::getTypes, RUnionTypeImpl::new);
  }
}
