/*
 * Resolves a Ruby hash-key reference (RAssocKey) to a local-variable symbol named by the key's
 * text. The symbol is scoped to the closest enclosing assoc list or call. When neither encloses
 * the key, the inherited resolution is used instead.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;

public final class RAssocKeyValueReference extends RSymbolOrAssocKeyReference {
  public RAssocKeyValueReference(@NotNull RAssocKey element) {
    super(element);
  }

  @Override
  @NotNull
  public SymbolResolveResult resolveToSymbol() {
    // getParentOfType returns the nearest ancestor of either class. A key in a hash literal passed
    // as a call argument is therefore scoped to the hash, not the call. A null ancestor skips both
    // map steps and reaches orElseGet.
    return Optional
      // find context value, call or assoc list
      .ofNullable(PsiTreeUtil.getParentOfType(myElement, RAssocList.class, RCall.class))
      .map(context -> SymbolUtil.createLocalVariableSymbol(context, getElementContent()))
      .map(SymbolResolveResult::create)
      .orElseGet(() -> super.resolveToSymbol());
  }
}
