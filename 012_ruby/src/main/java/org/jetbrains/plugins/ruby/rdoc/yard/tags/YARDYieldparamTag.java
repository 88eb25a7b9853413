package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDVariableRelatedTag;

/** {@code @yieldparam name [Types] description}: a parameter of the block the method yields to. */
public final class YARDYieldparamTag extends YARDVariableRelatedTag {
  public YARDYieldparamTag(@NotNull RangeInDocumentFakePsiElement tagElement, @NotNull String name, @Nullable String types,
                           @NotNull String description) {
    // The name refers to a parameter of the yielded block rather than of the method; types are
    // null when none are given.
    super("@yieldparam", tagElement, name, types, description);
  }
}
