package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A param def whose argument declares or references a symbol of the symbol API (see the
 * RubyParamDefPsiSymbol*Provider classes); by default it does neither.
 */
public abstract class RubyPsiSymbolParamDef extends ParamDef {
  /**
   * Empty by default; a subclass overrides this so its argument declares symbols.
   */
  public @NotNull List<? extends PsiSymbolDeclaration> getPsiSymbolDeclarations(@NotNull RubyCallArgumentContext context) {
    return Collections.emptyList();
  }

  /**
   * Empty by default; a subclass overrides this so its argument references symbols.
   */
  public @NotNull List<? extends PsiSymbolReference> getPsiSymbolReferences(@NotNull RubyCallArgumentContext context) {
    return Collections.emptyList();
  }
}
