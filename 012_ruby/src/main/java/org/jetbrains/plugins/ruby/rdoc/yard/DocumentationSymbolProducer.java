package org.jetbrains.plugins.ruby.rdoc.yard;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;

/** A YARD tag that declares members of its holder (a method or attribute directive). */
public interface DocumentationSymbolProducer {
  /**
   * Never null; a tag declaring nothing returns an empty list.
   */
  @NotNull
  List<DocumentationSymbol<?>> createDocumentationSymbols();
}
