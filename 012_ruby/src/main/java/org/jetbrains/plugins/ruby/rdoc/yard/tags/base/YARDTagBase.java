/*
 * Holds what every YARD tag shares: its tag name and the fake element marking its range in the
 * comment. Subclasses add their own fields on top.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags.base;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;

/** A tag read from comments: its name ({@code @param}) and its range there. */
public abstract class YARDTagBase implements YARDTag {
  private final @NotNull String myTagName;
  private final @NotNull RangeInDocumentFakePsiElement myTagElement;

  protected YARDTagBase(@NotNull String tagName, @NotNull RangeInDocumentFakePsiElement tagElement) {
    myTagName = tagName;
    myTagElement = tagElement;
  }

  /**
   * Returns the same element as getTagElement, so YARDTag callers and subclasses see one range.
   */
  @Override
  public @NotNull RangeInDocumentFakePsiElement getPsiElement() {
    return myTagElement;
  }

  public @NotNull RangeInDocumentFakePsiElement getTagElement() {
    return myTagElement;
  }

  @Override
  public String toString() {
    return myTagName;
  }
}
