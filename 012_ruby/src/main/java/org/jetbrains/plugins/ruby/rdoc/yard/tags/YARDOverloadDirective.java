/*
 * Models an @overload tag as a sub-method directive: one extra signature of the documented method,
 * with its own parameters, description and nested tags.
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

/** {@code @overload name(params)}: a further signature of the documented method, with its own description and tags. */
public final class YARDOverloadDirective extends YARDSubMethodDirective {
  public YARDOverloadDirective(@NotNull RangeInDocumentFakePsiElement tagElement, @Nullable MethodNameFakePsiElement nameElement,
                               @NotNull DocumentationMethodSymbolArguments arguments, @NotNull List<YARDTag> childTags,
                               @NotNull String description) {
    // The name element may be null when the overload line names nothing; getName then returns an
    // empty string, and toString gives "@overload" through the tag base.
    super("@overload", tagElement, nameElement, arguments, childTags, description);
  }
}
