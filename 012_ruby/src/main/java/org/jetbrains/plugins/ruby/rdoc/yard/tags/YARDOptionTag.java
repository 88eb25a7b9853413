package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDVariableRelatedTag;

/**
 * {@code @option hash [Types] :key (default) description}: a key the hash parameter {@code hash} takes; the name is the
 * hash parameter's. A default written as {@code (required)} marks the key as required.
 */
public final class YARDOptionTag extends YARDVariableRelatedTag {
  private final @NotNull String myOptionName;
  private final boolean myRequired;

  public YARDOptionTag(@NotNull RangeInDocumentFakePsiElement tagElement, @NotNull String name, @Nullable String types,
                       @NotNull String optionName, boolean required, @NotNull String description) {
    // The name passed up is the hash parameter's, so getName gives the parameter, not the key.
    super("@option", tagElement, name, types, description);
    myOptionName = optionName;
    // Whether the key is required is decided by the caller from a (required) default; this class
    // only keeps the flag.
    myRequired = required;
  }

  /** The key's name, without its colon. */
  public @NotNull String getOptionName() {
    return myOptionName;
  }

  public boolean isRequired() {
    return myRequired;
  }
}
