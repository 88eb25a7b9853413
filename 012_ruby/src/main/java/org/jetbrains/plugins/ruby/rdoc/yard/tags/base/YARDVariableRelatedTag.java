package org.jetbrains.plugins.ruby.rdoc.yard.tags.base;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;

/** A tag about one named variable: {@code @tag name [Types] description} (the types may also come before the name). */
public abstract class YARDVariableRelatedTag extends YARDTagBase {
  private final @NotNull String myName;
  private final @Nullable String myTypes;
  private final @NotNull String myDescription;

  /**
   * Subclasses differ only in the tag name they pass. Whether the types came before or after the
   * name is not kept.
   */
  protected YARDVariableRelatedTag(@NotNull String tagName, @NotNull RangeInDocumentFakePsiElement tagElement,
                                   @NotNull String name, @Nullable String types, @NotNull String description) {
    super(tagName, tagElement);
    myName = name;
    myTypes = types;
    myDescription = description;
  }

  public @NotNull String getName() {
    return myName;
  }

  /** The text between the brackets, e.g. {@code String, nil}, or null when the tag gives none. */
  public @Nullable String getTypes() {
    return myTypes;
  }

  /**
   * The text after the name and types; may be empty, never null.
   */
  public @NotNull String getDescription() {
    return myDescription;
  }
}
