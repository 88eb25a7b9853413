package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDTagBase;

/**
 * {@code @!macro [attach|new] name} with indented lines under it declares the macro {@code name} with those lines as
 * its text; {@code @!macro name} alone uses a macro declared elsewhere.
 */
public final class YardMacroDirective extends YARDTagBase {
  /**
   * One constant serves as the tag name, the exact-word check and the text scan, so the three
   * cannot drift apart.
   */
  private static final String MACRO = "@!macro";

  private final @NotNull String myName;
  private final @NotNull String myDescription;
  private final boolean myDeclaration;

  public YardMacroDirective(@NotNull RangeInDocumentFakePsiElement tagElement, @NotNull String name, @NotNull String description,
                            boolean declaration) {
    super(MACRO, tagElement);
    myName = name;
    myDescription = description;
    myDeclaration = declaration;
  }

  /** Whether the word is the macro directive's tag. */
  public static boolean isMacroDirective(@NotNull String tag) {
    // Exact and case-sensitive: the tag must be the whole word.
    return MACRO.equals(tag);
  }

  /** Whether the text mentions the macro directive anywhere: a quick check before parsing. */
  public static boolean containsMacroDirective(@NotNull CharSequence text) {
    // A plain substring test: a match only says parsing may find a directive. Text without it can
    // skip parsing.
    return text.toString().contains(MACRO);
  }

  public @NotNull String getName() {
    return myName;
  }

  /** The macro's text: the indented lines under a declaration. */
  public @NotNull String getDescription() {
    return myDescription;
  }

  /** Whether the directive declares the macro (it has lines under it, or an {@code [attach]} or {@code [new]} flag). */
  public boolean isDeclaration() {
    return myDeclaration;
  }
}
