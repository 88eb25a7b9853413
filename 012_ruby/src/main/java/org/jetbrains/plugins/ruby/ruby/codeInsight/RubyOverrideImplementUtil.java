/*
 * Walks Ruby class hierarchies both ways. Upward, it starts from a method's class and follows
 * getSuperClassSymbol one step at a time, looking up a method of the same name at each step.
 * Downward, getOverridingSymbols runs a breadth-first search over the inheritance index, and
 * getOverridingElements and addDerivedClasses build their results on it. Every walk keeps a
 * visited set, so a cyclic superclass chain ends instead of looping. No state is kept between
 * calls.
 */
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
import com.intellij.util.Processor;

public class RubyOverrideImplementUtil {
  /** The definitions of the method's name in the superclasses of its class, nearest first. */
  public static @NotNull List<PsiElement> getOverriddenMethods(@NotNull RMethod method) {
    List<PsiElement> result = new ArrayList<>();
    String name = method.getName();
    Symbol methodSymbol = SymbolUtil.getSymbolByContainer(method);
    Symbol owner = methodSymbol != null ? methodSymbol.getParentSymbol() : null;
    // A method with no name, or with no symbol parent, gets an empty list.
    if (name == null || owner == null) return result;
    Set<Symbol> visited = new HashSet<>();
    // Only a ClassModuleSymbol has a superclass; any other owner gives null, so the loop does not
    // run.
    Symbol superClass = owner instanceof ClassModuleSymbol classSymbol ? classSymbol.getSuperClassSymbol(method) : null;
    // visited.add returns false for a symbol already seen, so a chain such as A < B < A stops
    // after B.
    while (superClass != null && visited.add(superClass)) {
      Symbol overridden = SymbolUtil.findMethod(superClass, name, Types.METHODS_LIKE, method);
      PsiElement element = overridden != null ? overridden.getPsiElement() : null;
      // Skips the method itself, and any definition already found through another step of the
      // chain.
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
    // The root goes into visited, so a subclass chain that leads back to it never adds it to the
    // result.
    Set<Symbol> visited = new HashSet<>(queue);
    while (!queue.isEmpty()) {
      Symbol parent = queue.poll();
      for (RPsiElement element : RubyInheritanceIndex.getInstance()
        .getElements(project, GlobalSearchScope.allScope(project), parent.getFQNWithNesting().getShortName())) {
        Symbol child = element instanceof RClass rClass ? SymbolUtil.getSymbolByContainer(rClass) : null;
        // visited.add comes last so that only accepted children are marked. A child reached twice
        // is added once.
        if (child instanceof ClassModuleSymbol classSymbol && parent.equals(classSymbol.getSuperClassSymbol(invocationPoint))
            && visited.add(child)) {
          result.add(child);
          // Queuing the child brings in its own subclasses, so direct subclasses come before
          // theirs.
          queue.add(child);
        }
      }
    }
    return result;
  }

  /**
   * What overrides the container: for a method, the methods of its name declared in the classes that inherit from its
   * class; for a class, the classes that inherit from it.
   */
  public static @NotNull List<RContainer> getOverridingElements(@NotNull RContainer container) {
    List<RContainer> result = new ArrayList<>();
    Symbol symbol = SymbolUtil.getSymbolByContainer(container);
    String name = container.getName();
    // For a method the owner is its class; for a class it is the class itself.
    Symbol owner = container instanceof RMethod && symbol != null ? symbol.getParentSymbol() : symbol;
    if (owner == null || name == null) return result;
    for (Symbol child : getOverridingSymbols(owner, container)) {
      // findMethod may return a method inherited from higher up; the check below keeps it only if
      // the child itself declares it, or if it is the child (the class case).
      Symbol overriding = container instanceof RMethod ? SymbolUtil.findMethod(child, name, Types.METHODS_LIKE, container) : child;
      if (overriding != null && (overriding == child || child.equals(overriding.getParentSymbol()))
          && overriding.getPsiElement() instanceof RContainer element && !result.contains(element)) {
        result.add(element);
      }
    }
    return result;
  }

  /** Hands the processor the methods of the name in the superclasses of the method's class, nearest first; false stops. */
  public static boolean processSuperSymbols(@NotNull Symbol methodSymbol, @NotNull String name, @Nullable PsiElement invocationPoint,
                                            @NotNull Processor<? super Symbol> processor) {
    Set<Symbol> visited = new HashSet<>();
    // found stops a symbol that several superclasses resolve to from reaching the processor twice.
    Set<Symbol> found = new HashSet<>();
    Symbol owner = methodSymbol.getParentSymbol();
    Symbol superClass = owner instanceof ClassModuleSymbol classSymbol ? classSymbol.getSuperClassSymbol(invocationPoint) : null;
    while (superClass != null && visited.add(superClass)) {
      Symbol overridden = SymbolUtil.findMethod(superClass, name, Types.METHODS_LIKE, invocationPoint);
      // A false from the processor ends the walk at once and is passed on to the caller.
      if (overridden != null && found.add(overridden) && !processor.process(overridden)) return false;
      superClass = superClass instanceof ClassModuleSymbol classSymbol ? classSymbol.getSuperClassSymbol(invocationPoint) : null;
    }
    return true;
  }

  /** Adds the containers of the classes that inherit from the container, directly or not. */
  public static void addDerivedClasses(@NotNull RContainer container, @NotNull Set<RContainer> result) {
    Symbol symbol = SymbolUtil.getSymbolByContainer(container);
    if (symbol == null) return;
    for (Symbol derived : getOverridingSymbols(symbol, container)) {
      // Derived symbols whose PSI element is not an RContainer are skipped; the Set merges
      // repeats.
      if (derived.getPsiElement() instanceof RContainer derivedContainer) result.add(derivedContainer);
    }
  }
}
