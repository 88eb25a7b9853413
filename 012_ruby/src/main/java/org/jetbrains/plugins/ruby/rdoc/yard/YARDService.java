package org.jetbrains.plugins.ruby.rdoc.yard;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDSubMethodDirective;

/**
 * YARD computations; the backend implementation is {@code YARDBackendService}.
 */
public interface YARDService {
  /** The documentation symbols a method directive ({@code @!method}, {@code @!attribute}) declares. */
  @NotNull
  Collection<DocumentationSymbol<?>> createDocumentationSymbols(@NotNull RangeInDocumentFakePsiElement element,
                                                                @NotNull YARDSubMethodDirective directive);
}
