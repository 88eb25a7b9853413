package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;

/**
 * Implemented by elements whose documentation comments can declare members.
 */
public interface RDocumentationSymbolsHolder {
  /** Members declared in the holder's documentation comments, by name. */
  Map<String, DocumentationSymbol<?>> getDocumentationSymbols();
}
