package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import com.intellij.psi.PsiElement;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;

/** Collects the members declared in the documentation comments of a container and its body; the backend implementation is {@code RubyBackendDocumentationSymbolsService}. */
public interface RubyDocumentationSymbolsService {
  /**
   * Keyed by member name and annotated not null: give an empty map, not null, when nothing is
   * declared.
   */
  @NotNull
  Map<String, DocumentationSymbol<?>> collectDocumentationSymbols(@NotNull PsiElement container, @NotNull RCompoundStatement statement);
}
