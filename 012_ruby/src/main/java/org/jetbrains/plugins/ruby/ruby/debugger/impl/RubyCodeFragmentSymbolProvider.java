/*
 * Finds the symbol scope for an element by asking the type renderer editor provider for the
 * container symbol of the element's context, not of the element itself; an element with no context
 * gets a null scope.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.debugger.renderers.RubyTypeRendererEditorProvider;

public final class RubyCodeFragmentSymbolProvider implements RubySymbolProvider {
  @Override
  @Nullable
  public Symbol getSymbolScope(final @NotNull PsiElement element) {
    PsiElement context = element.getContext();
    return context == null ? null : RubyTypeRendererEditorProvider.getContainerSymbolFromExpressionContext(context);
  }
}
