package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceIndex;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyOverrideImplementUtil {
  /** The definitions of the method's name in the superclasses of its class, nearest first. */
  public static @NotNull List<PsiElement> getOverriddenMethods(@NotNull RMethod method) {
    List<PsiElement> result = new ArrayList<>();
    String name = method.getName();
    Symbol methodSymbol = SymbolUtil.getSymbolByContainer(method);
    Symbol owner = methodSymbol != null ? methodSymbol.getParentSymbol() : null;
    if (name == null || owner == null) return result;
    Set<Symbol> visited = new HashSet<>();
    Symbol superClass = owner instanceof ClassModuleSymbol classSymbol ? classSymbol.getSuperClassSymbol(method) : null;
    while (superClass != null && visited.add(superClass)) {
      Symbol overridden = SymbolUtil.findMethod(superClass, name, Types.METHODS_LIKE, method);
      PsiElement element = overridden != null ? overridden.getPsiElement() : null;
      if (element != null && element != method && !result.contains(element)) result.add(element);
      superClass = superClass instanceof ClassModuleSymbol classSymbol ? classSymbol.getSuperClassSymbol(method) : null;
    }
    return result;
  }

  /**
   * The classes that inherit from the class, directly or not: the inheritance index gives the classes naming its short
   * name as superclass, kept when their superclass resolves to it.
   */
  public static @NotNull List<Symbol> getOverridingSymbols(@NotNull Symbol symbol, @Nullable PsiElement invocationPoint) {
    List<Symbol> result = new ArrayList<>();
    Project project = symbol.getProject();
    java.util.Deque<Symbol> queue = new java.util.ArrayDeque<>(List.of(symbol));
    Set<Symbol> visited = new HashSet<>(queue);
    while (!queue.isEmpty()) {
      Symbol parent = queue.poll();
      for (RPsiElement element : RubyInheritanceIndex.getInstance()
        .getElements(project, GlobalSearchScope.allScope(project), parent.getFQNWithNesting().getShortName())) {
        Symbol child = element instanceof RClass rClass ? SymbolUtil.getSymbolByContainer(rClass) : null;
        if (child instanceof ClassModuleSymbol classSymbol && parent.equals(classSymbol.getSuperClassSymbol(invocationPoint))
            && visited.add(child)) {
          result.add(child);
          queue.add(child);
        }
      }
    }
    return result;
  }

  /** Adds the containers of the classes that inherit from the container, directly or not. */
  public static void addDerivedClasses(@NotNull RContainer container, @NotNull Set<RContainer> result) {
    Symbol symbol = SymbolUtil.getSymbolByContainer(container);
    if (symbol == null) return;
    for (Symbol derived : getOverridingSymbols(symbol, container)) {
      if (derived.getPsiElement() instanceof RContainer derivedContainer) result.add(derivedContainer);
    }
  }
}
