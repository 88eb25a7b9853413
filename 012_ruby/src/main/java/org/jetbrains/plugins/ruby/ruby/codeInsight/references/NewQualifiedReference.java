/*
 * Redirects a qualified reference that resolves to Class.new so it points at the initialize method
 * of the class the receiver stands for. getContextSymbol finds that class: the receiver must have
 * a class type whose birth symbol is a singleton class, and that symbol's origin is the class.
 * Renaming is not handled and returns null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RClassType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class NewQualifiedReference extends RQualifiedReference {
  public NewQualifiedReference(@NotNull RPsiElement wholeReference, @Nullable RPsiElement refObject, @NotNull PsiElement refValue) {
    super(wholeReference, refObject, refValue);
  }

  public @Nullable Symbol getContextSymbol() {
    final RType classType = getRefObjectType();
    // A receiver without a class type gives no class to search.
    if (!(classType instanceof RClassType)) {
      return null;
    }

    final Symbol symbol = RTypeUtilCore.getBirthTypeSymbol(classType);

    // Only a singleton class symbol leads back to its class through getOriginSymbol. For example,
    // a receiver whose birth symbol is the singleton class of Foo yields Foo. Any other symbol
    // gives null.
    return (symbol instanceof SingletonClassSymbol) ? ((SingletonClassSymbol)symbol).getOriginSymbol() : null;
  }

  @Override
  public @NotNull SymbolResolveResult resolveToSymbol() {
    ProgressManager.checkCanceled();

    final SymbolResolveResult superResult = super.resolveToSymbol();
    final Symbol superSymbol = superResult.getSymbol();

    // A resolved target other than Class.new is returned unchanged. Only an unresolved result or
    // Class.new goes on to the initialize search.
    if (superSymbol != null && !CoreFqns.CLASS_NEW.equals(superSymbol.getFQNWithNesting())) {
      return superResult;
    }

    final Symbol contextSymbol = getContextSymbol();
    if (contextSymbol == null) {
      return superResult;
    }

    // The search covers the class hierarchy, so an initialize inherited from a superclass is also
    // found.
    final Symbol result = SymbolUtil.findSymbolInHierarchy(contextSymbol, "initialize", Type.INSTANCE_METHOD.asSet(),
                                                           getRefObject());

    // If no initialize is found, the superclass result stays, which may be Class.new or empty.
    return result != null ? SymbolResolveResult.create(result) : superResult;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newName) throws IncorrectOperationException {
    // Renaming of references is not implemented
    return null;
  }
}
