package org.jetbrains.plugins.ruby.rdoc.yard.tags.base;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbolArguments;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;

/**
 * A directive that declares a method ({@code @!method}, {@code @!attribute}): its name, parameters, and the indented
 * lines under it, which hold its description and its own tags.
 */
public abstract class YARDSubMethodDirective extends YARDTagBase {
  private final @Nullable MethodNameFakePsiElement myNameElement;
  private final @NotNull DocumentationMethodSymbolArguments myArguments;
  private final @NotNull List<YARDTag> myChildTags;
  private final @NotNull String myDescription;

  protected YARDSubMethodDirective(@NotNull String tagName, @NotNull RangeInDocumentFakePsiElement tagElement,
                                   @Nullable MethodNameFakePsiElement nameElement, @NotNull DocumentationMethodSymbolArguments arguments,
                                   @NotNull List<YARDTag> childTags, @NotNull String description) {
    super(tagName, tagElement);
    myNameElement = nameElement;
    myArguments = arguments;
    // The list is stored as passed; this class makes no copy of it.
    myChildTags = childTags;
    myDescription = description;
  }

  public @Nullable MethodNameFakePsiElement getNameElement() {
    return myNameElement;
  }

  /** The declared name, empty when the directive names nothing. */
  public @NotNull String getName() {
    // An unnamed directive gives an empty string, never null. Use getNameElement to tell an
    // unnamed directive from one whose name text is empty.
    return myNameElement != null ? myNameElement.getText() : "";
  }

  public @NotNull DocumentationMethodSymbolArguments getArguments() {
    return myArguments;
  }

  public @NotNull List<YARDTag> getChildTags() {
    // Tags from the indented lines under the directive, applying to the declared method, not the
    // one the comment documents.
    return myChildTags;
  }

  /** The text of the indented lines that are not tags. */
  public @NotNull String getDescription() {
    return myDescription;
  }
}
