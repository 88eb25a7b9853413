package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Several symbols one name stands for at once (as differing superclasses of a reopened class); it answers as its
 * first symbol, with the declarations and children of all.
 */
public final class MultiSymbol extends SymbolImpl {
  @NotNull private final List<Symbol> mySymbols;

  /**
   * Only reached from of() with two or more distinct symbols. The first one gives the name, icon,
   * kind and parent.
   */
  private MultiSymbol(@NotNull List<Symbol> symbols) {
    super(symbols.get(0).getProject(), symbols.get(0).getName(), symbols.get(0).getExplicitIcon(), symbols.get(0).getType(),
          symbols.get(0).getParentSymbol());
    mySymbols = symbols;
  }

  /** Null for no symbols, the symbol itself for one, else a multi-symbol of them (each once). */
  @Nullable
  public static Symbol of(@NotNull Symbol... symbols) {
    // The LinkedHashSet drops equal symbols but keeps first-seen order, so the first symbol passed
    // stays the one this answers as. Example: (A, B, A) gives [A, B].
    List<Symbol> distinct = new ArrayList<>(new LinkedHashSet<>(List.of(symbols)));
    if (distinct.isEmpty()) return null;
    return distinct.size() == 1 ? distinct.get(0) : new MultiSymbol(distinct);
  }

  @NotNull
  public List<Symbol> getSymbols() {
    return mySymbols;
  }

  @Nullable
  @Override
  public PsiElement getPsiElement() {
    return mySymbols.get(0).getPsiElement();
  }

  @NotNull
  @Override
  public Collection<? extends PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    List<PsiElement> result = new ArrayList<>();
    for (Symbol symbol : mySymbols) {
      result.addAll(symbol.getAllDeclarations(invocationPoint));
    }
    return result;
  }

  @Override
  public boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint) {
    for (Symbol symbol : mySymbols) {
      // Stops at the first symbol whose children stop the processor; the later symbols are not
      // visited.
      if (!symbol.processChildren(processor, invocationPoint)) return false;
    }
    return true;
  }

  @Override
  public boolean equals(Object o) {
    // Compares the symbol lists, since the fields taken from the first symbol would make two
    // multi-symbols sharing it equal.
    return o instanceof MultiSymbol that && mySymbols.equals(that.mySymbols);
  }

  @Override
  public int hashCode() {
    return mySymbols.hashCode();
  }
}
