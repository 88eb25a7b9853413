package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;

import java.util.List;

/**
 * A local variable of a scope: its name and the elements that declare it, in order.
 */
public final class ScopeVariable {
  private final String myName;
  private final List<PsiElement> myDeclarations;
  private final Scope myScope;

  public ScopeVariable(@NotNull String name, @NotNull List<? extends PsiElement> declarations, @NotNull Scope scope) {
    myName = name;
    // Copied so that later changes to the caller's list cannot reach the variable. List.copyOf
    // throws on null entries.
    myDeclarations = List.copyOf(declarations);
    myScope = scope;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public List<PsiElement> getDeclarations() {
    return myDeclarations;
  }

  /** The scope that declares the variable. */
  @NotNull
  public Scope getScope() {
    return myScope;
  }

  /** A parameter when first declared as one, else a local variable. */
  @NotNull
  public Type getType() {
    // With no declarations the variable counts as a local variable.
    return !myDeclarations.isEmpty() && RubyUsageAnalyzerCore.isParameter(myDeclarations.get(0))
           ? Type.METHOD_PARAMETER : Type.LOCAL_VARIABLE;
  }

  @Override
  public String toString() {
    return myName;
  }
}
