package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import org.jetbrains.annotations.Nullable;

/**
 * Takes the members a lookup walks through, with what the lookup asks for: the filter and name (when known,
 * lets the walk pass over what cannot match) and the point the lookup is made from.
 */
public abstract class SymbolProcessor implements Processor<Symbol> {
  /**
   * Null when the lookup gives no filter, so every member must be offered.
   */
  @Nullable
  public Symbol.Filter getFilter() {
    return null;
  }

  /** The name looked for, or null when every member is wanted. */
  @Nullable
  public String getName() {
    return null;
  }

  @Nullable
  public PsiElement getInvocationPoint() {
    // Null when the lookup is made from no particular place.
    return null;
  }

  /** False once the lookup has seen the name it asks for (method-missing handlers then stay out). */
  public boolean isSymbolNotFound() {
    return true;
  }

  /** True when the lookup must not use results remembered from earlier lookups. */
  public boolean ignoreLookupCache() {
    return false;
  }
}
