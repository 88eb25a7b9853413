package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ScopeSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Where Ruby looks for the members of a class or module, in its order: the symbol itself, the modules it mixes in
 * (the last mixed in first; for a singleton class, the modules its object extends), then its superclass and that
 * one's ancestors. Each symbol stands once.
 */
public final class SymbolHierarchy {
  private SymbolHierarchy() {
  }

  @NotNull
  public static List<ResolveAncestor> getAncestorsCaching(@NotNull Symbol symbol, @Nullable PsiElement invocationPoint) {
    List<ResolveAncestor> result = new ArrayList<>();
    // A fresh visited set per call keeps each symbol once in the result.
    collectAncestors(symbol, invocationPoint, result, new HashSet<>());
    return result;
  }

  private static void collectAncestors(@Nullable Symbol symbol, @Nullable PsiElement invocationPoint,
                                       @NotNull List<ResolveAncestor> result, @NotNull Set<Symbol> visited) {
    // Ends at a null superclass or at a symbol already listed, which also stops cycles in the
    // hierarchy.
    for (Symbol current = symbol; current != null && visited.add(current); ) {
      result.add(new ResolveAncestor(current));
      // A symbol that is not a ScopeSymbol is listed but has no mixins or superclass to follow.
      if (!(current instanceof ScopeSymbol scope)) return;
      List<Symbol> mixins = new ArrayList<>(scope.getIncludeSymbols(invocationPoint));
      // For a singleton class, the modules its object extends are added after the includes, so the
      // backward walk visits them first.
      if (RObjectClass.isSingletonFQN(current.getFQNWithNesting()) && current.getParentSymbol() instanceof ScopeSymbol origin) {
        mixins.addAll(origin.getExtendSymbols(invocationPoint));
      }
      // Walked backwards, so the last mixed-in module comes first. Example: class C < D including
      // A, then B, gives C, B, A, D, then D's ancestors.
      for (int i = mixins.size() - 1; i >= 0; i--) {
        collectAncestors(mixins.get(i), invocationPoint, result, visited);
      }
      current = scope.getSuperClassSymbol(invocationPoint);
    }
  }

  /** Hands the processor the members of the symbol and of its ancestors, nearest first; false once it stops. */
  public static boolean processSymbolChildren(@NotNull Symbol symbol, @NotNull SymbolProcessor processor) {
    PsiElement invocationPoint = processor.getInvocationPoint();
    // One processor is shared by all ancestors, so its caching count spans the whole walk.
    SymbolPsiCachingProcessor childrenProcessor = new SymbolPsiCachingProcessor(processor);
    for (ResolveAncestor ancestor : getAncestorsCaching(symbol, invocationPoint)) {
      if (!ancestor.getSymbol().processChildren(childrenProcessor, invocationPoint)) return false;
    }
    return true;
  }

  /** Whether the symbol is the named class or module, or has it among its ancestors. */
  public static boolean isInheritor(@NotNull Symbol symbol, @NotNull FQN fqn, @Nullable PsiElement invocationPoint) {
    for (ResolveAncestor ancestor : getAncestorsCaching(symbol, invocationPoint)) {
      // The symbol itself is its first ancestor, so a symbol is an inheritor of its own name.
      if (fqn.normalize().equals(ancestor.getSymbol().getFQNWithNesting().normalize())) return true;
    }
    return false;
  }
}
