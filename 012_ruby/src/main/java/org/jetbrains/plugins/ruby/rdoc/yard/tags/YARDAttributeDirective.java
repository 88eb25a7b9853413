/*
 * Models the @!attribute directive as a sub-method directive that carries a name, child tags and a
 * description, but no parameters.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.tags;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbolArguments;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDSubMethodDirective;

/** {@code @!attribute [r|w|rw] name}: an attribute that exists only in the documentation. */
public final class YARDAttributeDirective extends YARDSubMethodDirective {
  public YARDAttributeDirective(@NotNull RangeInDocumentFakePsiElement tagElement, @Nullable MethodNameFakePsiElement nameElement,
                                @NotNull List<YARDTag> childTags, @NotNull String description) {
    // The two empty lists give the attribute a parameterless argument list; a null name element
    // makes the inherited getName return an empty string.
    super("@!attribute", tagElement, nameElement, new DocumentationMethodSymbolArguments(List.of(), List.of()), childTags, description);
  }
}
