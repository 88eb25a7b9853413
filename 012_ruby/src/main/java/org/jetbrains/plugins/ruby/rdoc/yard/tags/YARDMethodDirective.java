/*
 * Models the @!method directive as a sub-method directive whose name, parsed parameters, child
 * tags and description all come from the constructor.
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

/** {@code @!method name(params)}: a method that exists only in the documentation. */
public final class YARDMethodDirective extends YARDSubMethodDirective {
  public YARDMethodDirective(@NotNull RangeInDocumentFakePsiElement tagElement, @Nullable MethodNameFakePsiElement nameElement,
                             @NotNull DocumentationMethodSymbolArguments arguments, @NotNull List<YARDTag> childTags,
                             @NotNull String description) {
    // Unlike the attribute directive, which always passes empty arguments, this one hands the
    // parsed parameter list through as given, so it must already match the written signature.
    super("@!method", tagElement, nameElement, arguments, childTags, description);
  }
}
