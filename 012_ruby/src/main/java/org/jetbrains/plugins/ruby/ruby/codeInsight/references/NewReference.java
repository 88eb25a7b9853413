/*
 * Resolves a `new` call to the method it actually runs. It first works out the enclosing class
 * from the reference's context. If a `new` method is defined there, it wins, unless that method is
 * the core `Class.new`. When `new` is missing or is `Class.new`, the class's `initialize` is used
 * instead. Without any context, resolution is left to the parent class.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.progress.ProgressManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class NewReference extends RNamedReference {

  public NewReference(@NotNull RIdentifier psiElement, @NotNull RPsiElement realContext) {
    super(psiElement, realContext);
  }

  @Nullable
  public Symbol getContextSymbol() {
    RPsiElement context = getRealContext();
    // A null result here makes `resolveToSymbol` fall back to the parent's resolution.
    if (context == null) return null;
    Symbol symbol = SymbolUtil.getScopeContextWithCaching(context);
    return symbol instanceof SingletonClassSymbol ? ((SingletonClassSymbol)symbol).getOriginSymbol() : symbol;
  }

  @Override
  protected boolean isConstantReference() {
    return false;
  }

  @NotNull
  @Override
  public SymbolResolveResult resolveToSymbol() {
    ProgressManager.checkCanceled();
    Symbol supposedSymbol = getContextSymbol();
    if (supposedSymbol == null) {
      return super.resolveToSymbol();
    }

    Symbol directlyNestedMethod = resolveToSymbol(getName(), Types.METHODS);
    // A user-defined `new` is kept as is; only a missing `new` or the built-in `Class.new` sends
    // the lookup on to `initialize`.
    if ((directlyNestedMethod == null) || (CoreFqns.CLASS_NEW.equals(directlyNestedMethod.getFQNWithNesting()))) {
      // Only instance methods are searched, because `initialize` is defined on instances even
      // though `new` is called on the class.
      Symbol initialize = SymbolUtil.lookupMethod(supposedSymbol, FQN.of("initialize"), Type.INSTANCE_METHOD.asSet(), getElement());
      if (initialize != null) {
        return SymbolResolveResult.create(initialize);
      }
    }

    // This is reached for a user-defined `new`, or for `Class.new` when the class has no
    // `initialize`.
    if (directlyNestedMethod != null) {
      return SymbolResolveResult.create(directlyNestedMethod);
    }
    return SymbolResolveResult.EMPTY_RESULT;
  }
}
