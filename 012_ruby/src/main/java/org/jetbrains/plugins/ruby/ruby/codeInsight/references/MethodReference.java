/*
 * Resolves a method name written as a string or symbol, and completes such names, against the
 * symbol of the enclosing scope. getScopeSymbol picks that scope, and both resolution and
 * completion use it. When the reference sits at top level, the scope becomes the Object class.
 * Both paths filter members to METHODS_LIKE types. A rename must pass TextUtil.isMethodName and
 * then rewrites the string or symbol element.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.TopLevelSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.presentation.SymbolLookupUtil;

public class MethodReference extends StringOrSymbolReference {
  public MethodReference(@NotNull RPsiElement wholeReference, @NotNull PsiElement element) {
    super(wholeReference, element);
  }

  @Override
  public ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
    final Symbol context = getScopeSymbol();
    // Without a scope symbol there is nowhere to look, so the result is an empty array.
    if (context == null) {
      return ResolveResult.EMPTY_ARRAY;
    }

    // The name comes from the string or symbol text. For example, a symbol written as :foo looks
    // up the method foo in the scope.
    final Symbol method = SymbolUtil.findMethod(context, getName(), Types.METHODS_LIKE, getElement());
    final PsiElement targetElement = method == null ? null : method.getPsiElement();
    // The result is empty when no method is found or the method has no PSI element. Otherwise it
    // holds exactly one result.
    return targetElement == null ? ResolveResult.EMPTY_ARRAY :
           PsiElementResolveResult.createResults(targetElement);
  }

  protected @NotNull String getName() {
    // Returns an empty string when the element text is null, so callers always get a non-null
    // name.
    return StringUtil.notNullize(RubyPsiUtilCore.getElementText(getStringOrSymbol()));
  }

  @Override
  public @NotNull String getCanonicalText() {
    return getName();
  }

  @Override
  public @Nullable PsiElement handleElementRename(@NotNull String newName) throws IncorrectOperationException {
    if (!TextUtil.isMethodName(newName)) {
      throw new IncorrectOperationException(RBundle.message("rename.incorrect.name", newName));
    }

    // The new name is applied to the string or symbol literal itself.
    return rename(getStringOrSymbol(), newName);
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    // True when the element is equivalent to whatever this reference currently resolves to.
    return PsiManager.getInstance(getProject()).areElementsEquivalent(element, resolve());
  }

  @Override
  public void addCompletions(@NotNull CompletionParameters parameters,
                             @NotNull ProcessingContext context,
                             @NotNull CompletionResultSet result) {
    final Symbol scopeContext = getScopeSymbol();
    if (scopeContext == null) return;

    // Keeps only method-like members whose names match the typed prefix.
    final Predicate<Symbol> filter = Symbol.Filter.byTypes(Types.METHODS_LIKE).and(RubyCompletionProviderUtil.symbolNamePrefixFilter(result));
    SymbolUtil.processMembers(scopeContext, filter, getElement(), symbol -> {
      final String name = symbol.getName();
      if (name != null) {
        final LookupElement lookupElement = SymbolLookupUtil.createLookupItemBySymbol(symbol, null, null, name, true, false, false);
        if (lookupElement != null) {
          result.addElement(lookupElement);
        }
      }
      // Returns true for every member, even one skipped for having no name or no lookup item, so
      // the walk goes on through the rest.
      return true;
    });
  }

  private @Nullable Symbol getScopeSymbol() {
    Symbol scopeContext = SymbolUtil.getScopeContextWithCaching(getElement());
    // At file top level the scope is replaced by Object. So a name used outside any class is
    // searched among Object's members.
    if (scopeContext instanceof TopLevelSymbolImpl) {
      scopeContext = SymbolUtil.findConstantByFQN(getProject(), CoreFqns.OBJECT, myElement);
    }
    return scopeContext;
  }
}
