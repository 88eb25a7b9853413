/*
 * Models an @return tag, which unlike the variable-related tags names no variable and keeps only
 * the optional types and the description.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDTagBase;

/** {@code @return [Types] description}: what the method returns. */
public final class YARDReturnTag extends YARDTagBase {
  /**
   * Null when the tag gives no types.
   */
  private final @Nullable String myTypes;
  private final @NotNull String myDescription;

  public YARDReturnTag(@NotNull RangeInDocumentFakePsiElement tagElement, @Nullable String types, @NotNull String description) {
    // The tag name "@return" becomes this tag's toString text through the base class.
    super("@return", tagElement);
    myTypes = types;
    myDescription = description;
  }

  public @Nullable String getTypes() {
    return myTypes;
  }

  public @NotNull String getDescription() {
    return myDescription;
  }
}
