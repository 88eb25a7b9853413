/*
 * Models an @param tag: a variable-related tag named "@param" with the parameter's name, optional
 * types and description.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDVariableRelatedTag;

/** {@code @param name [Types] description}: a parameter of the method. */
public final class YARDParamTag extends YARDVariableRelatedTag {
  public YARDParamTag(@NotNull RangeInDocumentFakePsiElement tagElement, @NotNull String name, @Nullable String types,
                      @NotNull String description) {
    // The name is required, while the types may be null when the tag gives no bracketed types.
    super("@param", tagElement, name, types, description);
  }
}
